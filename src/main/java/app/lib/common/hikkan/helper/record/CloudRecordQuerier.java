/*
 * Fills in the record querier for recordings kept in the cloud. The SDK searches one camera's day
 * between the start and end the base class computes. Each file's start and stop times then place
 * it in the hourly CloudRecordFilesInOneHour groups made here, and findRecordFile reads the same
 * times.
 */
package app.lib.common.hikkan.helper.record;

import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanOpenSDK;
import com.telrelix.baiyunuser.modules.hikkan.bean.CloudRecordFilesInOneHour;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCloudRecordFile;

import java.util.Calendar;
import java.util.List;

/**
 * Records kept in the cloud.
 */
public class CloudRecordQuerier extends RecordQuerier<EZCloudRecordFile, CloudRecordFilesInOneHour> {

    /**
     * Fixes the callback's generic types so callers need not spell them out.
     */
    public interface CloudRecordQueryCallback extends QueryCallback<CloudRecordFilesInOneHour, EZCloudRecordFile> {
    }

    public void queryRecords(String deviceSerial, int cameraNo, Calendar day, CloudRecordQueryCallback callback) {
        query(deviceSerial, cameraNo, day, callback);
    }

    @Override
    protected List<EZCloudRecordFile> search(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        // A BaseException thrown here is answered by the base task as a day without records.
        return HikkanOpenSDK.getInstance().searchRecordFileFromCloud(deviceSerial, cameraNo, start, end);
    }

    @Override
    protected Calendar getStartTime(EZCloudRecordFile file) {
        return file.getStartTime();
    }

    @Override
    protected Calendar getStopTime(EZCloudRecordFile file) {
        return file.getStopTime();
    }

    @Override
    protected CloudRecordFilesInOneHour newHour(int hour) {
        return new CloudRecordFilesInOneHour(hour);
    }

    @Override
    protected void addToHour(CloudRecordFilesInOneHour hour, EZCloudRecordFile file) {
        hour.mDetailRecords.add(file);
    }
}
