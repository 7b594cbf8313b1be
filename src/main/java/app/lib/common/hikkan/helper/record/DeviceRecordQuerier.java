/*
 * Fills in the record querier for recordings kept on the device's card, searched through the SDK
 * for one camera and day. The file's own start and stop times place it in hourly
 * DeviceRecordFilesInOneHour groups, which keep their files in mDeviceRecords.
 */
package app.lib.common.hikkan.helper.record;

import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanOpenSDK;
import com.telrelix.baiyunuser.modules.hikkan.bean.DeviceRecordFilesInOneHour;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;
import java.util.List;

/**
 * Records kept on the device's own card.
 */
public class DeviceRecordQuerier extends RecordQuerier<EZDeviceRecordFile, DeviceRecordFilesInOneHour> {

    public interface DeviceRecordQueryCallback extends QueryCallback<DeviceRecordFilesInOneHour, EZDeviceRecordFile> {
    }

    /**
     * Cancels any query still running on this querier before the new day's search starts, so only
     * this day is answered.
     */
    public void queryRecords(String deviceSerial, int cameraNo, Calendar day, DeviceRecordQueryCallback callback) {
        query(deviceSerial, cameraNo, day, callback);
    }

    @Override
    protected List<EZDeviceRecordFile> search(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        // A null list from the SDK is treated by the base task as an empty day.
        return HikkanOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, start, end);
    }

    @Override
    protected Calendar getStartTime(EZDeviceRecordFile file) {
        return file.getStartTime();
    }

    @Override
    protected Calendar getStopTime(EZDeviceRecordFile file) {
        return file.getStopTime();
    }

    @Override
    protected DeviceRecordFilesInOneHour newHour(int hour) {
        return new DeviceRecordFilesInOneHour(hour);
    }

    @Override
    protected void addToHour(DeviceRecordFilesInOneHour hour, EZDeviceRecordFile file) {
        hour.mDeviceRecords.add(file);
    }
}
