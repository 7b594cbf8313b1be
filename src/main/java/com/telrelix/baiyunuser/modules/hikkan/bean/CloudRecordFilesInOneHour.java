/*
 * Groups cloud recording files under one hour value. The hour is fixed at construction, and the
 * list starts empty and is filled by callers through the public field.
 */
package com.telrelix.baiyunuser.modules.hikkan.bean;

import com.videogo.openapi.bean.EZCloudRecordFile;

import java.util.ArrayList;
import java.util.List;

public class CloudRecordFilesInOneHour {
    private int hour;
    public List<EZCloudRecordFile> mDetailRecords;

    public CloudRecordFilesInOneHour(int hour) {
        this.hour = hour;
        mDetailRecords = new ArrayList<EZCloudRecordFile>();
    }

    public int getHour() {
        return hour;
    }

}
