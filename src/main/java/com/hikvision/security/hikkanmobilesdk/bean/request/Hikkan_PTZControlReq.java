/*
 * Bundles the device serial, camera channel, command, action and speed of one PTZ move into a
 * single value object.
 */
package com.hikvision.security.hikkanmobilesdk.bean.request;

import com.videogo.openapi.EZConstants;

public class Hikkan_PTZControlReq {
    public String deviceSerial;
    public int cameraNo;
    public EZConstants.EZPTZCommand command;
    public EZConstants.EZPTZAction action;
    public int speed;

    /**
     * Stores every argument as given, with no checks, so a null serial, command or action and any
     * speed value pass through unchanged.
     */
    public Hikkan_PTZControlReq(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.command = command;
        this.action = action;
        this.speed = speed;
    }
}
