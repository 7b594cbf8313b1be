/*
 * Declares the device-level operations of the SDK: record searches on cloud and device storage,
 * pan-tilt control, queries for device info, version, upgrade status and storage, video level,
 * storage formatting, firmware upgrade, and creating and releasing a player. Every method except
 * clearStreamInfoCache, controlPTZ, createPlayer and releasePlayer declares BaseException and
 * returns its result directly. controlPTZ alone reports its outcome through an IHikkanCallback.
 * createPlayer returns the concrete HikkanPlayer rather than IHikkanPlayer.
 */
package com.hikvision.security.hikkanmobilesdk.api;

import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanPlayer;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.Calendar;
import java.util.List;

public interface IHikkanOpenSDK {

    void clearStreamInfoCache();

    /**
     * 云存储录像(云卡)查询录像文件
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */

    List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException;

    /**
     * 设备存储录像(SD卡)查询录像文件
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */

    List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException;

    /**
     * Returns nothing, so success or failure is known only from callback.
     */
    void controlPTZ(String deviceSerial, final int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed, final IHikkanCallback callback);

    EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException;

    EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException;

    EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException;

    List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException;

    /**
     * 打开云空间
     */
    void openCloudPage(String deviceSerial) throws BaseException;

    boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException;

    boolean formatStorage(String deviceSerial, int cameraNo) throws BaseException;

    void upgradeDevice(String deviceSerial) throws BaseException;

    HikkanPlayer createPlayer(String deviceSerial, int cameraNo);

    /**
     * Takes no player argument, so an implementation has to keep track of the player it created.
     */
    void releasePlayer();

}
