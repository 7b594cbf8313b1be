// Stand-in for com.videogo.openapi.EZPlayer of the camera cloud SDK. It decodes no stream: it keeps
// the player's state (playing, paused, talk, local record) and a play clock, from which the
// OSD time and the stream flow advance while playing; results go to the handler as the SDK's
// messages (EZConstants.EZRealPlayConstants).
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSONObject;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class EZPlayer {
    private static final int BYTES_PER_MS = 64;
    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private String verifyCode;
    private boolean playing;
    private boolean paused;
    private boolean talking;
    private long osdStart;
    private long playedMs;
    private long runningSince;
    private OutputStream recordOut;
    private EZOpenSDKListener.EZStandardFlowCallback recordCallback;
    private long recordFrom;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public boolean setHandler(Handler handler) {
        this.handler = handler;
        return true;
    }

    /**
     * The holder is only checked for null and is not kept, so nothing is ever drawn on it, unlike
     * the SDK's player, which renders the stream onto that surface.
     */
    public boolean setSurfaceHold(SurfaceHolder holder) {
        return holder != null;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    private void post(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private long played() {
        return playedMs + (playing && !paused ? System.currentTimeMillis() - runningSince : 0);
    }

    /** Checks the device as the cloud would, then starts the clock at osd or reports the failure. */
    private boolean start(long osd, String source, int success, int fail) {
        ErrorInfo error = null;
        try {
            JSONObject device = sdk.device(deviceSerial);
            String code = device.getString("verifyCode");
            if (!device.getBooleanValue("online")) {
                error = new ErrorInfo(120007, "设备不在线", "请检查设备网络");
            } else if (!TextUtils.isEmpty(code) && !code.equals(verifyCode)) {
                error = new ErrorInfo(400035, "设备验证码错误", "请输入设备验证码");
            } else if (source != null && sdk.segments(deviceSerial, source, osd, osd).isEmpty()) {
                error = new ErrorInfo(149001, "该时间没有录像", "请选择有录像的时间");
            }
        } catch (BaseException e) {
            error = new ErrorInfo(e.getErrorCode(), e.getMessage(), "");
        }
        if (error != null) {
            post(fail, error);
            return true;
        }
        stopRealPlay();
        playing = true;
        osdStart = osd;
        playedMs = 0;
        runningSince = System.currentTimeMillis();
        post(success, null);
        return true;
    }

    public boolean startRealPlay() {
        return start(System.currentTimeMillis(), null, EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL);
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        return start(file.getStartTime().getTimeInMillis(), "cloud", EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS, EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL);
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        return start(file.getStartTime().getTimeInMillis(), "local", EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS, EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL);
    }

    /**
     * stopTime is ignored in this stub, so playback runs on from startTime with no end, unlike the
     * SDK, which plays only the span between the two times.
     */
    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        return start(startTime.getTimeInMillis(), "local", EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS, EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL);
    }

    public boolean stopRealPlay() {
        boolean was = playing;
        stopLocalRecord();
        stopVoiceTalk();
        playedMs = played();
        playing = false;
        paused = false;
        return was;
    }

    public boolean stopPlayback() {
        return stopRealPlay();
    }

    public boolean pausePlayback() {
        if (!playing || paused) {
            return false;
        }
        playedMs = played();
        paused = true;
        return true;
    }

    public boolean resumePlayback() {
        if (!playing || !paused) {
            return false;
        }
        paused = false;
        runningSince = System.currentTimeMillis();
        return true;
    }

    /** The stream restarts at the time, which is posted as a new start. */
    public boolean seekPlayback(Calendar time) {
        if (!playing) {
            return false;
        }
        osdStart = time.getTimeInMillis();
        playedMs = 0;
        paused = false;
        runningSince = System.currentTimeMillis();
        post(EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS, null);
        return true;
    }

    public Calendar getOSDTime() {
        if (!playing) {
            return null;
        }
        Calendar osd = Calendar.getInstance();
        osd.setTimeInMillis(osdStart + played());
        return osd;
    }

    public long getStreamFlow() {
        // The flow is not a count of received bytes as in the SDK but a fixed 64 bytes per
        // millisecond of unpaused play, so 2 s played gives 128000.
        return played() * BYTES_PER_MS;
    }

    /** Sound opens only while playing; the stand-in makes no audio, so nothing is kept. */
    public boolean openSound() {
        return playing;
    }

    public boolean closeSound() {
        return true;
    }

    /** Talk needs a playing stream and a device with talkback; the result is posted. */
    public boolean startVoiceTalk() {
        try {
            String talk = sdk.device(deviceSerial).getString("talk");
            if (!playing || EZConstants.EZTalkbackCapability.EZTalkbackNoSupport.name().equals(talk)) {
                post(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, new ErrorInfo(360010, "设备不支持对讲", ""));
                return false;
            }
        } catch (BaseException e) {
            post(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, new ErrorInfo(e.getErrorCode(), e.getMessage(), ""));
            return false;
        }
        talking = true;
        post(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, null);
        return true;
    }

    public boolean stopVoiceTalk() {
        if (!talking) {
            return false;
        }
        talking = false;
        post(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, null);
        return true;
    }

    /** Push-to-talk: the stand-in carries no voice, so there is nothing to switch. */
    public void setVoiceTalkStatus(boolean pushing) {
    }

    public Bitmap capturePicture() {
        if (!playing) {
            return null;
        }
        // This stub returns a blank 640x360 bitmap, not a frame of the stream as the SDK captures.
        return Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
    }

    public boolean startLocalRecordWithFile(String filePath) {
        if (!playing || recordOut != null || recordCallback != null) {
            return false;
        }
        try {
            // The file gets no video, unlike the SDK's local record, only the one text line that
            // stopLocalRecord writes before closing it.
            recordOut = new FileOutputStream(filePath);
        } catch (IOException e) {
            return false;
        }
        recordFrom = played();
        return true;
    }

    public boolean startLocalRecord(EZOpenSDKListener.EZStandardFlowCallback callback) {
        if (!playing || recordOut != null || recordCallback != null) {
            return false;
        }
        recordCallback = callback;
        recordFrom = played();
        return true;
    }

    /** Writes what was recorded - device, channel and the span of stream time - and closes. */
    public boolean stopLocalRecord() {
        if (recordOut == null && recordCallback == null) {
            return false;
        }
        byte[] data = String.format("%s#%d %d-%d ms\n", deviceSerial, cameraNo, recordFrom, played()).getBytes();
        try {
            if (recordCallback != null) {
                recordCallback.onStandardFlowCallback(0, data, data.length);
            } else {
                recordOut.write(data);
                recordOut.close();
            }
        } catch (IOException e) {
            return false;
        } finally {
            recordOut = null;
            recordCallback = null;
        }
        return true;
    }
}
