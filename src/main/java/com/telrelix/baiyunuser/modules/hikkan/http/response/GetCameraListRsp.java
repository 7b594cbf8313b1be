/*
 * Response wrapper holding a list of camera records; the list is null until assigned.
 */
package com.telrelix.baiyunuser.modules.hikkan.http.response;

import com.telrelix.baiyunuser.modules.hikkan.bean.Hikkan_CameraInfo;

import java.util.List;

public class GetCameraListRsp {
    public List<Hikkan_CameraInfo> cameraInfoList;
}
