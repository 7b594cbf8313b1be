// Stand-in for com.videogo.openapi.bean.EZCameraInfo of the camera cloud SDK: one channel.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

import java.util.ArrayList;

public class EZCameraInfo {
    private final int cameraNo;
    private final EZConstants.EZVideoLevel videoLevel;
    private final ArrayList<EZVideoQualityInfo> videoQualityInfos;

    public EZCameraInfo(int cameraNo, EZConstants.EZVideoLevel videoLevel, ArrayList<EZVideoQualityInfo> videoQualityInfos) {
        this.cameraNo = cameraNo;
        this.videoLevel = videoLevel;
        this.videoQualityInfos = videoQualityInfos;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    public ArrayList<EZVideoQualityInfo> getVideoQualityInfos() {
        return videoQualityInfos;
    }
}
