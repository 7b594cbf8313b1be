// Stand-in for com.videogo.openapi.bean.EZDeviceVersion of the camera cloud SDK: the app reads none of its
// members, so it holds none.
package com.videogo.openapi.bean;

public class EZDeviceVersion {
}
