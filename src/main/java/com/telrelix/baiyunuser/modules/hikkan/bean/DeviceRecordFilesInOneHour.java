/*
 * Groups device recording files under one hour value. The hour is fixed at construction, and the
 * public list starts empty for callers to fill.
 */
package com.telrelix.baiyunuser.modules.hikkan.bean;

import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecordFilesInOneHour {
    private int hour;
    public List<EZDeviceRecordFile> mDeviceRecords;

    public DeviceRecordFilesInOneHour(int hour) {
        this.hour = hour;
        mDeviceRecords = new ArrayList<EZDeviceRecordFile>();
    }

    public int getHour() {
        return hour;
    }

}
