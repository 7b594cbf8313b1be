// Stand-in for com.videogo.openapi.EZOpenSDK, the camera cloud SDK's entry point (not available
// here). It plays no video: it keeps the cameras of the seed file videogo-devices.json (on the
// classpath, when there) in memory - capabilities, video level, recorded segments in the cloud and
// on the device's card - and answers from them.
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.EZVideoQualityInfo;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private static boolean showLog;
    private final Map<String, JSONObject> devices = new HashMap<>();
    private String accessToken;

    /**
     * Devices come only from the seed file on the classpath, with no cloud request. Without the
     * file every serial is unknown, unlike the real SDK, which asks the cloud for the account's
     * devices.
     */
    private EZOpenSDK() {
        InputStream in = EZOpenSDK.class.getResourceAsStream("/videogo-devices.json");
        if (in == null) {
            return;
        }
        JSONArray seed = JSON.parseArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        for (int i = 0; i < seed.size(); i++) {
            devices.put(seed.getJSONObject(i).getString("serial"), seed.getJSONObject(i));
        }
    }

    public static boolean initLib(Application application, String appKey) {
        if (application == null || TextUtils.isEmpty(appKey)) {
            return false;
        }
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Nothing is cached between players here, so there is nothing to clear. */
    public void clearStreamInfoCache() {
    }

    /** The seeded device, or a BaseException as the cloud answers for a bad token or serial. */
    JSONObject device(String deviceSerial) throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException("accessToken异常", 110002);
        }
        JSONObject device = devices.get(deviceSerial);
        if (device == null) {
            throw new BaseException("设备不存在", 120002);
        }
        if (showLog) {
            Log.i("EZOpenSDK", "device " + deviceSerial);
        }
        return device;
    }

    /** Segments of one source ("cloud" or "local") overlapping [start, end], as {start, stop} ms. */
    List<long[]> segments(String deviceSerial, String source, long start, long end) throws BaseException {
        JSONArray list = device(deviceSerial).getJSONArray(source);
        List<long[]> found = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; list != null && i < list.size(); i++) {
            String[] range = list.getString(i).split("/");
            try {
                long[] segment = {format.parse(range[0]).getTime(), format.parse(range[1]).getTime()};
                if (segment[0] <= end && segment[1] >= start) {
                    found.add(segment);
                }
            } catch (ParseException e) {
                throw new BaseException("录像数据错误", 149999);
            }
        }
        return found;
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        List<EZCloudRecordFile> files = new ArrayList<>();
        for (long[] s : segments(deviceSerial, "cloud", startTime.getTimeInMillis(), endTime.getTimeInMillis())) {
            files.add(new EZCloudRecordFile(calendar(s[0]), calendar(s[1])));
        }
        return files;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (long[] s : segments(deviceSerial, "local", startTime.getTimeInMillis(), endTime.getTimeInMillis())) {
            files.add(new EZDeviceRecordFile(calendar(s[0]), calendar(s[1])));
        }
        return files;
    }

    /** Moves the head: a START sets the device's running command, a STOP clears it. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) throws BaseException {
        JSONObject device = device(deviceSerial);
        if (!device.getBooleanValue("ptz")) {
            throw new BaseException("设备不支持云台控制", 160000);
        }
        device.put("ptzCommand", action == EZConstants.EZPTZAction.EZPTZActionSTART ? command.name() : null);
        return true;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        JSONObject device = device(deviceSerial);
        ArrayList<EZVideoQualityInfo> qualities = new ArrayList<>();
        for (Object level : device.getJSONArray("levels")) {
            qualities.add(new EZVideoQualityInfo((Integer) level));
        }
        List<EZCameraInfo> cameras = new ArrayList<>();
        cameras.add(new EZCameraInfo(1, EZConstants.EZVideoLevel.getVideoLevel(device.getIntValue("videoLevel")), qualities));
        return new EZDeviceInfo(device.getBooleanValue("ptz"),
                EZConstants.EZTalkbackCapability.valueOf(device.getString("talk")), cameras);
    }

    /**
     * The status comes back empty for any seeded device, unlike the real SDK, which reports the
     * device's state from the cloud.
     */
    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        device(deviceSerial);
        return new EZDeviceUpgradeStatus();
    }

    /**
     * The version comes back empty here, unlike the real SDK, which reports the device's firmware
     * version.
     */
    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        device(deviceSerial);
        return new EZDeviceVersion();
    }

    /**
     * The list holds one empty status only when the seed gives the device card records, with no
     * capacity or state in it.
     */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        List<EZStorageStatus> storages = new ArrayList<>();
        if (device(deviceSerial).containsKey("local")) {
            storages.add(new EZStorageStatus());
        }
        return storages;
    }

    /**
     * This always throws for a known device, unlike the real SDK, which opens the cloud storage
     * page.
     */
    public void openCloudPage(String deviceSerial) throws BaseException {
        device(deviceSerial);
        throw new BaseException("云存储页面不可用", 149998);
    }

    /** Only a level the device offers is taken; the next device info reports it. */
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        JSONObject device = device(deviceSerial);
        if (!device.getJSONArray("levels").contains(videoLevel)) {
            return false;
        }
        device.put("videoLevel", videoLevel);
        return true;
    }

    /** Formatting the card erases the device's own records. */
    public boolean formatStorage(String deviceSerial, int cameraNo) throws BaseException {
        return device(deviceSerial).remove("local") != null;
    }

    /**
     * Nothing is upgraded here; the call only checks the token and the serial.
     */
    public void upgradeDevice(String deviceSerial) throws BaseException {
        device(deviceSerial);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public boolean releasePlayer(EZPlayer player) {
        player.stopRealPlay();
        player.stopPlayback();
        return true;
    }
}
