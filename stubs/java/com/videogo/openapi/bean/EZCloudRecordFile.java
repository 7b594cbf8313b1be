// Stand-in for com.videogo.openapi.bean.EZCloudRecordFile of the camera cloud SDK: one recorded segment.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZCloudRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    public EZCloudRecordFile(Calendar startTime, Calendar stopTime) {
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
}
