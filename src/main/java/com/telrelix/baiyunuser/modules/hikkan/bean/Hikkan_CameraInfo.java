/*
 * Serializable camera record with public fields. isOnline() is true only when onlineStatus equals
 * 1, so the default 0 and every other value count as offline.
 */
package com.telrelix.baiyunuser.modules.hikkan.bean;

import java.io.Serializable;

public class Hikkan_CameraInfo implements Serializable {

    private static final int CAMERA_ONLINE_YES = 1;
    public String deviceSerial;
    public String model;
    public int id;
    public int chanNum;
    public String cameraName;
    public int isEncrypt;
    public int status;
    public int onlineStatus;
    public Long startTime;
    public Long expireTime;
    public int userCameraState;

    public boolean isOnline() {
        return CAMERA_ONLINE_YES == onlineStatus;
    }
}
