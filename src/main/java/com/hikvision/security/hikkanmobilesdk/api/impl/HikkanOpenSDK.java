/*
 * Implements IHikkanOpenSDK as a process-wide singleton over EZOpenSDK. initLib must run first. It
 * validates its arguments, stores the normalized platform URL and token in Hikkan_HttpCache and
 * checks the network. It then asks the platform through HikkanLoader for an app key and access
 * token, initializes EZOpenSDK with them and reports through the callback. Most other methods
 * forward to the EZOpenSDK instance captured in the singleton, returning null, false or nothing
 * while it is missing. controlPTZ first checks the device privilege with the platform, then runs
 * the move on an AsyncTask and reports back from onPostExecute on the main thread.
 */
package com.hikvision.security.hikkanmobilesdk.api.impl;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.hikvision.security.hikkanmobilesdk.api.IHikkanCallback;
import com.hikvision.security.hikkanmobilesdk.api.IHikkanOpenSDK;
import com.hikvision.security.hikkanmobilesdk.bean.request.Hikkan_PTZControlReq;
import com.hikvision.security.hikkanmobilesdk.bean.response.Hikkan_CheckDevicePrivilegeRsp;
import com.hikvision.security.hikkanmobilesdk.bean.response.Hikkan_GetAppKeyRsp;
import com.hikvision.security.hikkanmobilesdk.constant.Hikkan_Config;
import com.hikvision.security.hikkanmobilesdk.constant.Hikkan_HttpConstant;
import com.hikvision.security.hikkanmobilesdk.http.Fault;
import com.hikvision.security.hikkanmobilesdk.loader.HikkanLoader;
import com.hikvision.security.hikkanmobilesdk.model.Hikkan_HttpCache;
import com.hikvision.security.hikkanmobilesdk.util.NetworkUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.Calendar;
import java.util.List;

import rx.functions.Action1;

public class HikkanOpenSDK implements IHikkanOpenSDK {
    private static final String TAG = "HikkanOpenSDK";

    /**
     * Captured when the singleton is built, so it holds whatever EZOpenSDK.getInstance returned at
     * that moment. While that was null (before initLib succeeded) getInstance builds it again.
     */
    private EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
    /**
     * Static and created lazily by whichever of initLib or controlPTZ needs it first; it exists
     * independently of any instance.
     */
    private static HikkanLoader loader;
    private static HikkanOpenSDK hikkanOpenSDK;
    private static Context context;

    /**
     * Holds only the player from the latest createPlayer call; releasePlayer acts on this one.
     */
    private HikkanPlayer hikkanPlayer;

    /**
     * The field initializer has already fetched EZOpenSDK before this body runs, so the check here
     * only logs whether that worked.
     */
    private HikkanOpenSDK() {
        if (ezOpenSDK == null) {
            Log.e(TAG, "OpenSDK is null!!!");
        } else {
            Log.i(TAG, "OpenSDK is not null...");
        }
    }

    /**
     * Not thread safe: two threads racing on first call can each construct an instance. An
     * instance built before EZOpenSDK existed holds no player, so it is replaced.
     */
    public static HikkanOpenSDK getInstance() {
        if (hikkanOpenSDK == null || hikkanOpenSDK.ezOpenSDK == null) {
            hikkanOpenSDK = new HikkanOpenSDK();
        }
        return hikkanOpenSDK;
    }

    /**
     * @param httpUrl  平台地址，未带协议时补全为https
     * @param token 平台本地的
     */
    public static void initLib(final Application mApplication, String httpUrl, String token, final IHikkanCallback callback) {
        // Any missing argument fails fast; with a null callback there is nobody to notify, so it
        // just returns.
        if (mApplication == null || TextUtils.isEmpty(httpUrl) || TextUtils.isEmpty(token) || callback == null) {
            if (callback != null) {
                callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PARAMS, "参数错误，SDK初始化失败");
            }
            return;
        }
        // These are stored before the network check, so the URL and token stay cached even when
        // initialization stops for lack of network.
        context = mApplication;
        Hikkan_HttpCache.getInstance().httpUrl = checkUrl(httpUrl);
        Hikkan_HttpCache.getInstance().token = token;

        if (!NetworkUtil.isNetworkConnected(mApplication)) {
            callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_NETWORK, "网络连接失败，请检查您的网络");
            return;
        }

        // Created lazily and kept, so later initLib or controlPTZ calls reuse the same loader.
        if (loader == null) {
            loader = new HikkanLoader();
        }
        // 请求AppKey和令牌
        loader.getAppKey(token).subscribe(new Action1<Hikkan_GetAppKeyRsp>() {
            @Override
            public void call(Hikkan_GetAppKeyRsp rsp) {
                Log.i(TAG, "getYSToken onSuccess!");

                // Short-circuit order matters here. EZOpenSDK.initLib runs only when a response
                // with an access token arrived, and a false return from it also counts as failure.
                if (rsp == null || TextUtils.isEmpty(rsp.ysAccessToken) ||
                        !EZOpenSDK.initLib(mApplication, rsp.ysAppKey)) {
                    Log.e(TAG, "获取AppKey失败！SDK初始化失败！");
                    callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_INIT_SDK, "平台异常，SDK初始化失败！");
                } else {
                    if (EZOpenSDK.getInstance() != null) {
                        // The platform's access token is handed to EZOpenSDK before onSuccess
                        // fires, so callers can use the SDK from inside that callback.
                        EZOpenSDK.getInstance().setAccessToken(rsp.ysAccessToken);
                    }
                    // Success carries an empty string as its data.
                    callback.onSuccess(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS, "");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "getYSToken onFail!" + throwable.getMessage());
                int resultCode = Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_INIT_SDK;
                String content = "平台异常，SDK初始化失败!";

                // A Fault carries the platform's own error code, which replaces the generic init
                // code and is appended to the message. For example, code 1001 yields the generic
                // text followed by "(1001)".
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    resultCode = fault.getErrorCode();
                    Log.e(TAG, resultCode + "-----" + fault.getMessage());
                    content = "平台异常，SDK初始化失败!(" + fault.getErrorCode() + ")";
                }
                callback.onError(resultCode, content);
            }
        });
    }

    private static String checkUrl(String url) {
        String temp = Hikkan_HttpConstant.HIKKAN_DEFAULT_URL;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(Hikkan_HttpConstant.HIKKAN_REQ_URL_PREFIX_HTTPS) || url.startsWith(Hikkan_HttpConstant.HIKKAN_REQ_URL_PREFIX_HTTP)) {
                temp = url;
            } else {
                temp = Hikkan_HttpConstant.HIKKAN_REQ_URL_PREFIX_HTTPS + url;
            }
        }
        return temp;
    }

    /**
     * @param isShow true 显示 ，false不打印日志
     */
    public static void isShowLog(boolean isShow) {
        Hikkan_Config.showLog = isShow;
        EZOpenSDK.showSDKLog(isShow);
    }

    @Override
    public void clearStreamInfoCache() {
        if (ezOpenSDK == null) {
            return;
        }
        ezOpenSDK.clearStreamInfoCache();
    }

    @Override
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        // Returns null rather than an empty list when EZOpenSDK is missing, so callers must check
        // for null as well as catch BaseException.
        if (ezOpenSDK == null) {
            return null;
        }
        return ezOpenSDK.searchRecordFileFromCloud(deviceSerial, cameraNo, startTime, endTime);
    }


    @Override
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        if (ezOpenSDK == null) {
            return null;
        }
        return ezOpenSDK.searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime);
    }


    @Override
    public void controlPTZ(final String deviceSerial, final int cameraNo, final EZConstants.EZPTZCommand command,
                           final EZConstants.EZPTZAction action, final int speed, final IHikkanCallback callback) {

        // Fails immediately through the callback when EZOpenSDK is missing, without contacting the
        // platform.
        if (ezOpenSDK == null) {
            callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PTZ, "调用云台失败！");
            return;
        }
        if (loader == null) {
            loader = new HikkanLoader();
        }
        // The privilege check names the channel as serial and camera number joined by '#', so
        // serial "ABC123" with camera 1 becomes "ABC123#1", and it asks for the PTZ function.
        loader.checkDevicePrivilege(Hikkan_HttpCache.getInstance().token, deviceSerial + "#" + cameraNo, Hikkan_HttpConstant.HIKKAN_DEVICE_FUNCTION_PTZ)
                .subscribe(new Action1<Hikkan_CheckDevicePrivilegeRsp>() {
                    @Override
                    public void call(Hikkan_CheckDevicePrivilegeRsp hikkan_checkDevicePrivilegeRsp) {
                        Log.i(TAG, "controlPTZ checkDevicePrivilege onSuccess!");
                        Hikkan_PTZControlReq req = new Hikkan_PTZControlReq(deviceSerial, cameraNo, command, action, speed);
                        PTZControlTask task = new PTZControlTask(req, callback);
                        task.execute();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "controlPTZ checkDevicePrivilege onFail!" + throwable.getMessage());
                        int resultCode = Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PTZ;
                        String content = "云台控制失败！！！";
                        // A Fault passes its own code and message straight to the caller, unlike
                        // initLib, which wraps the code in a fixed message.
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            resultCode = fault.getErrorCode();
                            content = fault.getMessage();
                            Log.e(TAG, resultCode + "-----" + fault.getMessage());
                        }
                        callback.onError(resultCode, content);
                    }
                });
    }


    /**
     * Inner rather than static, so doInBackground can reach the enclosing singleton's ezOpenSDK.
     * The outcome travels from doInBackground to onPostExecute through the result, errCode and
     * errMsg fields, not through the returned Boolean.
     */
    class PTZControlTask extends AsyncTask<String, Integer, Boolean> {
        private Hikkan_PTZControlReq req;
        private IHikkanCallback callback;
        /**
         * Starts false, so only a true return from controlPTZ leads to onSuccess.
         */
        private boolean result;
        /**
         * These defaults are reported when controlPTZ returns false without throwing.
         */
        private int errCode = Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PTZ;
        private String errMsg = "云台控制失败！";

        public PTZControlTask(Hikkan_PTZControlReq reqTemp, IHikkanCallback callbackTemp) {
            req = reqTemp;
            callback = callbackTemp;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // If the call fails or throws, result stays false and onPostExecute reports errCode
                // and errMsg.
                result = ezOpenSDK.controlPTZ(req.deviceSerial, req.cameraNo, req.command, req.action, req.speed);
            } catch (BaseException e) {
                e.printStackTrace();
                // The exception's code and message replace the defaults. A null or empty message
                // falls back to the generic text, so onError always receives text.
                errCode = e.getErrorCode();
                errMsg = e.getMessage();
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "云台控制失败！";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            // onPostExecute runs on the main thread, so the caller's callback is invoked there.
            if (result) {
                callback.onSuccess(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_PTZ, "");
            } else {
                callback.onError(errCode, errMsg);
            }
        }
    }


    @Override
    public HikkanPlayer createPlayer(String deviceSerial, int cameraNo) {
        if (ezOpenSDK == null) {
            return null;
        }
        // Clears EZOpenSDK's stream info cache before every new player.
        ezOpenSDK.clearStreamInfoCache();
        // The previously tracked player is not released here; call releasePlayer first to free it.
        hikkanPlayer = new HikkanPlayer(deviceSerial, cameraNo);
        return hikkanPlayer;
    }

    @Override
    public void releasePlayer() {
        // Nothing to release before the first createPlayer.
        if (hikkanPlayer == null) {
            return;
        }
        hikkanPlayer.releasePlayer();
    }

    @Override
    public boolean formatStorage(String deviceSerial, int cameraNo) throws BaseException {
        // Returns false rather than throwing when EZOpenSDK is missing, the same value as a format
        // that did not succeed.
        if (ezOpenSDK == null) {
            return false;
        }
        return ezOpenSDK.formatStorage(deviceSerial, cameraNo);
    }

    @Override
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        if (ezOpenSDK == null) {
            return null;
        }
        return ezOpenSDK.getDeviceInfo(deviceSerial);
    }

    @Override
    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        if (ezOpenSDK == null) {
            return null;
        }
        return ezOpenSDK.getDeviceUpgradeStatus(deviceSerial);
    }

    @Override
    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        if (ezOpenSDK == null) {
            return null;
        }
        return ezOpenSDK.getDeviceVersion(deviceSerial);
    }

    @Override
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        if (ezOpenSDK == null) {
            return null;
        }
        return ezOpenSDK.getStorageStatus(deviceSerial);
    }


    @Override
    public void openCloudPage(String deviceSerial) throws BaseException {
        // Void methods like this one simply do nothing when EZOpenSDK is missing, giving the
        // caller no signal.
        if (ezOpenSDK == null) {
            return;
        }
        ezOpenSDK.openCloudPage(deviceSerial);
    }

    @Override
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        // Returns false when EZOpenSDK is missing, so this case looks the same as a refused
        // change.
        if (ezOpenSDK == null) {
            return false;
        }
        return ezOpenSDK.setVideoLevel(deviceSerial, cameraNo, videoLevel);
    }

    @Override
    public void upgradeDevice(String deviceSerial) throws BaseException {
        if (ezOpenSDK == null) {
            return;
        }
        ezOpenSDK.upgradeDevice(deviceSerial);
    }
}
