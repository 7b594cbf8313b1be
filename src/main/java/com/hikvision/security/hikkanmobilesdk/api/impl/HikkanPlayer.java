/*
 * Wraps one EZOpenSDK EZPlayer for a single camera of a single device and forwards most calls to
 * it unchanged. Each method first takes a fallback path (false, null, 0 or a plain return) when
 * the player is gone or a required argument is missing. Real play, voice talk and the two
 * record-file playback starts first ask a HikkanLoader whether the device grants that function for
 * the cached token. Only when that check succeeds do they start the SDK operation, and every
 * outcome reaches the caller through IHikkanCallback. After releasePlayer, every method takes its
 * no-player path.
 */
package com.hikvision.security.hikkanmobilesdk.api.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.hikvision.security.hikkanmobilesdk.api.IHikkanCallback;
import com.hikvision.security.hikkanmobilesdk.api.IHikkanPlayer;
import com.hikvision.security.hikkanmobilesdk.bean.response.Hikkan_CheckDevicePrivilegeRsp;
import com.hikvision.security.hikkanmobilesdk.constant.Hikkan_HttpConstant;
import com.hikvision.security.hikkanmobilesdk.http.Fault;
import com.hikvision.security.hikkanmobilesdk.loader.HikkanLoader;
import com.hikvision.security.hikkanmobilesdk.model.Hikkan_HttpCache;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

import rx.functions.Action1;

/**
 * Bound for its whole life to the deviceSerial and cameraNo given at construction; nothing later
 * changes which camera it drives.
 */
public class HikkanPlayer implements IHikkanPlayer {

    private static final String TAG = "HikkanPlayer";

    /**
     * Null either when releasePlayer has run or when the SDK returned null from createPlayer;
     * every method tests it before use.
     */
    private EZPlayer ezPlayer = null;
    /**
     * Created lazily by the first privilege-checked start and then reused by all later checked
     * starts on this instance.
     */
    private HikkanLoader loader;
    /**
     * Read once when the instance is built, so a token stored in Hikkan_HttpCache afterwards is
     * not seen by this player.
     */
    private String token = Hikkan_HttpCache.getInstance().token;
    /**
     * Device identity sent with every privilege check, formed as serial, "#", camera number; for
     * example serial "ABC123" and camera 2 give "ABC123#2".
     */
    private String indexCode;

    /**
     * The index code and the SDK player are both derived from the same two arguments, so privilege
     * checks always refer to the camera being played.
     */
    public HikkanPlayer(String deviceSerial, int cameraNo) {
        this.indexCode = deviceSerial + "#" + cameraNo;
        this.ezPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);
    }

    @Override
    public Bitmap capturePicture() {
        // Same guard as the other plain delegates: with no player there is nothing to capture, so
        // the SDK is never reached.
        if (ezPlayer == null) {
            return null;
        }
        return ezPlayer.capturePicture();
    }

    @Override
    public boolean closeSound() {
        if (ezPlayer == null) {
            return false;
        }
        return ezPlayer.closeSound();
    }

    @Override
    public Calendar getOSDTime() {
        if (ezPlayer == null) {
            return null;
        }
        return ezPlayer.getOSDTime();
    }

    @Override
    public long getStreamFlow() {
        // Zero doubles as the no-player answer, so a caller cannot tell a released player from one
        // that has received no data.
        if (ezPlayer == null) {
            return 0;
        }
        return ezPlayer.getStreamFlow();
    }

    @Override
    public boolean openSound() {
        if (ezPlayer == null) {
            return false;
        }
        return ezPlayer.openSound();
    }

    @Override
    public boolean pausePlayback() {
        if (ezPlayer == null) {
            return false;
        }
        return ezPlayer.pausePlayback();
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        if (ezPlayer == null) {
            return;
        }
        // If the SDK instance is unavailable the reference is kept, so a later call can still
        // release it; it is cleared only after handing it back.
        if (EZOpenSDK.getInstance() != null) {
            EZOpenSDK.getInstance().releasePlayer(ezPlayer);
            ezPlayer = null;
        }
    }

    @Override
    public boolean resumePlayback() {
        if (ezPlayer == null) {
            return false;
        }
        return ezPlayer.resumePlayback();
    }

    @Override
    public boolean seekPlayback(Calendar time) {
        // A null time is rejected here and never reaches the SDK seek.
        if (ezPlayer == null || time == null) {
            return false;
        }
        return ezPlayer.seekPlayback(time);
    }

    @Override
    public boolean setHandler(Handler handler) {
        if (ezPlayer == null || handler == null) {
            return false;
        }
        return ezPlayer.setHandler(handler);
    }

    @Override
    public void setPlayVerifyCode(String strPlayVerifyCode) {
        if (ezPlayer == null) {
            return;
        }
        ezPlayer.setPlayVerifyCode(strPlayVerifyCode);
    }

    @Override
    public boolean setSurfaceHolder(SurfaceHolder holder) {
        if (ezPlayer == null || holder == null) {
            return false;
        }
        // The SDK method is spelled setSurfaceHold; the holder's null check happens before it is
        // called.
        return ezPlayer.setSurfaceHold(holder);
    }

    @Override
    public void setVoiceTalkStatus(boolean status) {
        if (ezPlayer == null) {
            return;
        }
        ezPlayer.setVoiceTalkStatus(status);
    }

    @Override
    public boolean startLocalRecord(EZOpenSDKListener.EZStandardFlowCallback callback) {
        // Recording through a stream callback needs a non-null callback; without one the method
        // reports false rather than starting a recording with nowhere to send data.
        if (ezPlayer == null || callback == null) {
            return false;
        }
        return ezPlayer.startLocalRecord(callback);
    }

    @Override
    public boolean startLocalRecordWithFile(String filePath) {
        // TextUtils.isEmpty treats null and "" alike, so both return false without asking the SDK
        // to open a file.
        if (ezPlayer == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        return ezPlayer.startLocalRecordWithFile(filePath);
    }

    @Override
    public void startPlayback(final EZCloudRecordFile cr, final IHikkanCallback callback) {
        // These early exits report synchronously, before any request is made, using the same error
        // code as a failed privilege check but with their own text.
        if (ezPlayer == null) {
            callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PLAYBACK, "调用回放失败！");
            return;
        }
        if (cr == null) {
            callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PLAYBACK, "回放参数错误！");
            return;
        }
        // Shared by all four checked starts, so they reuse one loader per player.
        if (loader == null) {
            loader = new HikkanLoader();
        }
        // The Observable is consumed with two actions: reaching the first means privilege was
        // granted (the response body is not inspected), reaching the second means the check
        // failed.
        loader.checkDevicePrivilege(token, indexCode, Hikkan_HttpConstant.HIKKAN_DEVICE_FUNCTION_PLAYBACK).subscribe(new Action1<Hikkan_CheckDevicePrivilegeRsp>() {
            @Override
            public void call(Hikkan_CheckDevicePrivilegeRsp rsp) {
                Log.i(TAG, "startCloudPlayback checkDevicePrivilege onSuccess!");
                // The SDK's boolean alone decides the outcome: true gives the success code with an
                // empty message, false gives the playback error code.
                if (ezPlayer.startPlayback(cr)) {
                    callback.onSuccess(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_PLAYBACK, "");
                } else {
                    callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PLAYBACK, "回放失败！");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "startCloudPlayback checkDevicePrivilege onFail!" + throwable.getMessage());
                int errorCode;
                String msg;
                // A Fault's own error code and message are passed through unchanged; any other
                // throwable, such as a transport failure, is mapped to the generic playback code
                // with fixed text.
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    Log.e(TAG, fault.getErrorCode() + "-----" + fault.getMessage());
                    errorCode = fault.getErrorCode();
                    msg = fault.getMessage();
                } else {
                    errorCode = Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PLAYBACK;
                    msg = "回放失败！！！";
                }
                callback.onError(errorCode, msg);
            }
        });
    }

    @Override
    public void startRealPlay(final IHikkanCallback callback) {
        if (ezPlayer == null) {
            callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_REALPLAY, "调用预览失败！");
            return;
        }
        if (loader == null) {
            loader = new HikkanLoader();
        }
        // Same check-then-start flow as cloud playback, but asks for the real-play function and
        // reports with the real-play success and error codes.
        loader.checkDevicePrivilege(token, indexCode, Hikkan_HttpConstant.HIKKAN_DEVICE_FUNCTION_REALPLAY).subscribe(new Action1<Hikkan_CheckDevicePrivilegeRsp>() {
            @Override
            public void call(Hikkan_CheckDevicePrivilegeRsp rsp) {
                Log.i(TAG, "startRealPlay checkDevicePrivilege onSuccess!");
                // Preview starts only after privilege is confirmed; if the SDK refuses to start,
                // the caller gets onError even though the check passed.
                if (ezPlayer.startRealPlay()) {
                    callback.onSuccess(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_REALPLAY, "");
                } else {
                    callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_REALPLAY, "预览失败！");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "startRealPlay checkDevicePrivilege onFail!" + throwable.getMessage());
                int errorCode;
                String msg;
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    Log.e(TAG, fault.getErrorCode() + "-----" + fault.getMessage());
                    errorCode = fault.getErrorCode();
                    msg = fault.getMessage();
                } else {
                    errorCode = Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_REALPLAY;
                    msg = "预览失败！！！";
                }
                callback.onError(errorCode, msg);
            }
        });
    }

    @Override
    public void startVoiceTalk(final IHikkanCallback callback) {
        // Voice talk follows the same pattern; the talk function code is used both for the
        // privilege request and for every reported result.
        if (ezPlayer == null) {
            callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_TALK, "调用对讲失败！");
            return;
        }
        if (loader == null) {
            loader = new HikkanLoader();
        }
        loader.checkDevicePrivilege(token, indexCode, Hikkan_HttpConstant.HIKKAN_DEVICE_FUNCTION_TALK).subscribe(new Action1<Hikkan_CheckDevicePrivilegeRsp>() {
            @Override
            public void call(Hikkan_CheckDevicePrivilegeRsp rsp) {
                Log.i(TAG, "startVoiceTalk checkDevicePrivilege onSuccess!");
                if (ezPlayer.startVoiceTalk()) {
                    callback.onSuccess(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_TALK, "");
                } else {
                    callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_TALK, "对讲失败！");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "startVoiceTalk checkDevicePrivilege onFail!" + throwable.getMessage());
                int errorCode;
                String msg;
                // As in the other checked starts, server faults keep their own codes and
                // everything else collapses to the talk error code.
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    Log.e(TAG, fault.getErrorCode() + "-----" + fault.getMessage());
                    errorCode = fault.getErrorCode();
                    msg = fault.getMessage();
                } else {
                    errorCode = Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_TALK;
                    msg = "对讲失败！！！";
                }
                callback.onError(errorCode, msg);
            }
        });
    }

    @Override
    public boolean stopLocalRecord() {
        // Stop methods run no privilege check; they only need a live player and return the SDK's
        // result.
        if (ezPlayer == null) {
            return false;
        }
        return ezPlayer.stopLocalRecord();
    }

    @Override
    public boolean stopPlayback() {
        if (ezPlayer == null) {
            return false;
        }
        return ezPlayer.stopPlayback();
    }

    @Override
    public boolean stopRealPlay() {
        if (ezPlayer == null) {
            return false;
        }
        return ezPlayer.stopRealPlay();
    }

    @Override
    public boolean stopVoiceTalk() {
        if (ezPlayer == null) {
            return false;
        }
        return ezPlayer.stopVoiceTalk();
    }

    /**
     * Overload for files stored on the device rather than in the cloud; the flow and codes match
     * the cloud overload, and only the log text differs.
     */
    @Override
    public void startPlayback(final EZDeviceRecordFile ezDeviceRecordFile, final IHikkanCallback callback) {
        if (ezPlayer == null) {
            callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PLAYBACK, "调用回放失败！");
            return;
        }
        // A null record file is reported as a parameter error without contacting the server.
        if (ezDeviceRecordFile == null) {
            callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PLAYBACK, "回放参数错误！");
            return;
        }
        if (loader == null) {
            loader = new HikkanLoader();
        }
        loader.checkDevicePrivilege(token, indexCode, Hikkan_HttpConstant.HIKKAN_DEVICE_FUNCTION_PLAYBACK).subscribe(new Action1<Hikkan_CheckDevicePrivilegeRsp>() {
            @Override
            public void call(Hikkan_CheckDevicePrivilegeRsp rsp) {
                Log.i(TAG, "startDevicePlayback checkDevicePrivilege onSuccess!");
                // The file captured from the outer call is used here, so the file checked and the
                // file played are always the same.
                if (ezPlayer.startPlayback(ezDeviceRecordFile)) {
                    callback.onSuccess(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_PLAYBACK, "");
                } else {
                    callback.onError(Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PLAYBACK, "回放失败！");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "startDevicePlayback checkDevicePrivilege onFail!" + throwable.getMessage());
                int errorCode;
                String msg;
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    Log.e(TAG, fault.getErrorCode() + "-----" + fault.getMessage());
                    errorCode = fault.getErrorCode();
                    msg = fault.getMessage();
                } else {
                    errorCode = Hikkan_HttpConstant.HIKKAN_RSP_STATUS_ERROR_PLAYBACK;
                    msg = "回放失败！！！";
                }
                callback.onError(errorCode, msg);
            }
        });
    }

    /**
     * Time-range playback runs no privilege check and calls back no one; it needs both bounds
     * non-null and returns the SDK's boolean directly.
     */
    @Override
    public boolean startPlayback(Calendar startTime, Calendar stopTiime) {
        if (ezPlayer == null || startTime == null || stopTiime == null) {
            return false;
        }
        return ezPlayer.startPlayback(startTime, stopTiime);
    }
}
