package com.telrelix.baiyunuser.modules.hikkan.widget.timeshaftbar;

/**
 * One recorded span on the time shaft; type 1 is a cloud record, 2 a device record.
 */
public class TimeShaftItem {
    final long startTime;
    final long endTime;
    final int type;

    public TimeShaftItem(long startTime, long endTime, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }
}
