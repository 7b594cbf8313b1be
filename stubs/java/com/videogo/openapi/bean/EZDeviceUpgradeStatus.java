// Stand-in for com.videogo.openapi.bean.EZDeviceUpgradeStatus of the camera cloud SDK: the app reads none of its
// members, so it holds none.
package com.videogo.openapi.bean;

public class EZDeviceUpgradeStatus {
}
