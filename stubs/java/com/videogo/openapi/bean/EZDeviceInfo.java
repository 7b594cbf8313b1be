// Stand-in for com.videogo.openapi.bean.EZDeviceInfo of the camera cloud SDK.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

import java.util.List;

public class EZDeviceInfo {
    private final boolean supportPTZ;
    private final EZConstants.EZTalkbackCapability supportTalk;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(boolean supportPTZ, EZConstants.EZTalkbackCapability supportTalk, List<EZCameraInfo> cameraInfoList) {
        this.supportPTZ = supportPTZ;
        this.supportTalk = supportTalk;
        this.cameraInfoList = cameraInfoList;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return supportTalk;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
