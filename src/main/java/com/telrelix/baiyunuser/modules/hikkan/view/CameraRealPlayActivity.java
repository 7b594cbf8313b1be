/*
 * Plays live video from one camera channel through the Hikkan SDK player and offers pause and
 * resume, sound, voice talk, PTZ, screenshot, local recording, video quality and fullscreen
 * controls. onCreate reads the camera from the intent, and DeviceInfoTask then fetches the device
 * info in the background. When that returns, the activity enables controls by capability, loads
 * the channel's video level and starts play. Player events arrive on playHandler. The record,
 * screenshot and level worker threads and a one-second timer post their results to uiHandler.
 * playStatus and recording decide which actions run, onPause stops play, and onDestroy releases
 * the player.
 */
package com.telrelix.baiyunuser.modules.hikkan.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.common.core.helper.util.FileUtil;
import app.lib.common.hikkan.helper.util.ToastUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.security.hikkanmobilesdk.api.IHikkanCallback;
import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanOpenSDK;
import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanPlayer;
import com.hikvision.security.hikkanmobilesdk.constant.Hikkan_HttpConstant;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.hikkan.bean.Hikkan_CameraInfo;
import com.talnolin.mis.ffair.ui.loading.LoadingDialog;
import com.telrelix.baiyunuser.modules.hikkan.widget.dialog.VerifyCodeCallback;
import com.telrelix.baiyunuser.modules.hikkan.widget.dialog.VerifyCodeDialog;
import com.telrelix.baiyunuser.modules.hikkan.widget.popup.PtzControlPopup;
import com.telrelix.baiyunuser.modules.hikkan.widget.popup.TalkPopup;
import com.telrelix.baiyunuser.modules.hikkan.widget.popup.VideoLevelPopup;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.RotateViewUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 相机实时预览界面
 */
public class CameraRealPlayActivity extends BaseToolbarActivity implements SurfaceHolder.Callback {

    /**
     * Surface the player draws on. initViews registers this activity as its holder callback, and
     * that callback stores the holder for startRealPlay.
     */
    @BindView(R.id.svPlay)
    SurfaceView svPlay;
    @BindView(R.id.ibControlScreenshot)
    ImageButton ibControlScreenshot;
    @BindView(R.id.ibControlTalk)
    ImageButton ibControlTalk;
    @BindView(R.id.tvControlVideoLevel)
    TextView tvControlVideoLevel;
    @BindView(R.id.tvLoadingHint)
    TextView tvLoadingHint;

    @BindView(R.id.viewFunctionControl)
    RelativeLayout viewFunctionControl;

    @BindView(R.id.tvPlaySpeed)
    TextView tvPlaySpeed;

    @BindView(R.id.viewPlayerControl)
    LinearLayout viewPlayerControl;

    @BindView(R.id.ivLoadingAnim)
    ImageView ivLoadingAnim;

    @BindView(R.id.ivLoadingPlay)
    ImageView ivLoadingPlay;

    @BindView(R.id.viewPlayerRecord)
    LinearLayout viewPlayerRecord;

    @BindView(R.id.ivRecordIcon)
    ImageView ivRecordIcon;

    @BindView(R.id.tvRecordTime)
    TextView tvRecordTime;

    @BindView(R.id.ibControlSound)
    ImageButton ibControlSound;

    @BindView(R.id.ibFullScreenBack)
    ImageButton ibFullScreenBack;

    @BindView(R.id.ibControlPTZ)
    ImageButton ibControlPTZ;

    @BindView(R.id.ibControlPause)
    ImageButton ibControlPause;

    @BindView(R.id.flControlRecordContainer)
    FrameLayout flControlRecordContainer;

    @BindView(R.id.ibControlRecord)
    ImageButton ibControlRecord;

    @BindView(R.id.ibControlRecordStart)
    ImageButton ibControlRecordStart;

    /**
     * Created on the first startRealPlay and reused afterwards. Most actions return early while it
     * is still null, for example before device info has loaded.
     */
    private HikkanPlayer player;
    private TalkPopup talkPopup;
    private PtzControlPopup ptzPopup;
    private LoadingDialog loadingDialog;
    private VideoLevelPopup videoLevelPopup;
    private VerifyCodeDialog verifyCodeDialog;
    /**
     * Read from the intent in initCameraInfo. Its deviceSerial and chanNum identify the channel
     * for the player, PTZ, the video level call and the record and screenshot file names.
     */
    private Hikkan_CameraInfo cameraInfo;
    /**
     * Written by DeviceInfoTask on its background thread. It stays null if the fetch throws or
     * returns nothing, and then updateControlsByCapability disables the feature buttons.
     */
    private EZDeviceInfo deviceInfo;
    private Animation loadingAnimation;
    private SurfaceHolder surfaceHolder;
    /**
     * Empty until the user confirms the verify-code dialog. It is passed to the player on every
     * startRealPlay, so a code entered once is reused for later restarts.
     */
    private String verifyCode = "";
    /**
     * Both paths are set on the worker thread before its result message is posted. uiHandler reads
     * screenshotFilePath for the saved toast, and stopRecord reads recordFilePath.
     */
    private String screenshotFilePath;
    private String recordFilePath;
    /**
     * Last on-screen device time string seen by the timer. recordSeconds grows only when this
     * string changes, so the shown record time follows the device clock rather than the count of
     * timer ticks.
     */
    private String lastOsdTime;
    private RotateViewUtil rotateViewUtil;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Quality options of the channel entry whose camera number matches chanNum. They are handed to
     * VideoLevelPopup when that popup is first built.
     */
    private ArrayList<EZVideoQualityInfo> videoQualityInfos;
    /**
     * Cumulative stream byte count seen at the previous timer tick. The gap to the current count
     * gives the per-second speed.
     */
    private long lastStreamFlow;
    private int screenWidth;
    private int screenHeight;
    /**
     * Height in pixels, 25dp rounded up, that updatePlayViewLayout takes from the screen height in
     * portrait.
     */
    private int bottomOffset;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * STOP only before the first play. START runs from the request until
     * MSG_REALPLAY_PLAY_SUCCESS, PLAY follows it, and PAUSE follows a stop or a play error.
     */
    private int playStatus = STATUS_STOP;
    /**
     * The user's sound choice. It is applied again after each successful play and when a voice
     * talk ends.
     */
    private boolean soundOn = true;
    private boolean recording = false;
    private int recordSeconds = 0;
    /**
     * Play states held in playStatus. The pause button acts only in START, PLAY or PAUSE.
     */
    private static final int STATUS_STOP = 0;
    private static final int STATUS_START = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_PLAY = 3;
    /**
     * Overlay states for setLoadingState: hidden, spinning, error hint, or a play button.
     */
    private static final int LOADING_PLAY = 100;
    private static final int LOADING_ANIM = 101;
    private static final int LOADING_ERROR = 102;
    private static final int LOADING_PAUSE = 103;
    /**
     * Private codes posted to uiHandler. The SDK's own EZRealPlayConstants codes go to playHandler
     * instead.
     */
    private static final int MSG_SET_VIDEO_LEVEL_SUCCESS = 105;
    private static final int MSG_SET_VIDEO_LEVEL_FAIL = 106;
    private static final int MSG_START_RECORD_SUCCESS = 107;
    private static final int MSG_START_RECORD_FAIL = 108;
    private static final int MSG_SAVE_IMAGE_SUCCESS = 151;
    private static final int MSG_SAVE_IMAGE_FAIL = 152;
    private static final int MSG_TIME_TASK = 150;
    /**
     * Given to the player through setHandler in startRealPlay. Because it is created with the
     * activity, it runs on the main thread and handles play, play failure and voice talk events.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("CameraRealPlayActivity", "playHandler message:----------" + msg.what);
            switch (msg.what) {
                case EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                    Log.i("CameraRealPlayActivity", "MSG_REALPLAY_PLAY_SUCCESS......");
                    onPlaySuccess();
                    break;
                case EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                    Log.e("CameraRealPlayActivity", "MSG_REALPLAY_PLAY_FAIL......");
                    onPlayError((ErrorInfo) msg.obj);
                    break;
                case EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP:
                    // When a talk ends, sound returns to the user's choice only if the stream is
                    // playing. The sound button is enabled again in every case.
                    if (STATUS_PLAY == playStatus) {
                        if (soundOn) {
                            player.openSound();
                        } else {
                            player.closeSound();
                        }
                    }
                    ibControlSound.setEnabled(true);
                    break;
                case EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL:
                    dismissLoadingDialog();
                    dismissTalkPopup();
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    // Fallback text used when the failure carries no ErrorInfo. Otherwise the text
                    // reads as description(code), for example "busy(1234)".
                    String errorString = "开启对讲失败！";
                    if (errorInfo != null) {
                        Log.e("CameraRealPlayActivity", errorInfo.errorCode + "---" + errorInfo.description + "---" + errorInfo.sulution);
                        errorString = errorInfo.description + "(" + errorInfo.errorCode + ")";
                    }
                    ToastUtil.show(CameraRealPlayActivity.this, errorString);
                    break;
                // The talk has started: the loading dialog closes and the talk popup opens.
                case EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS:
                    dismissLoadingDialog();
                    showTalkPopup();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives results from the worker threads (record, screenshot, video level) and the
     * per-second timer tick. UI work for those jobs happens only here, on the main thread; results
     * that arrive after onDestroy are dropped.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_TIME_TASK:
                    onPeriodicUpdate();
                    break;
                case MSG_START_RECORD_SUCCESS:
                    onRecordStarted();
                    break;
                case MSG_START_RECORD_FAIL:
                    onRecordFailed();
                    break;
                case MSG_SAVE_IMAGE_SUCCESS:
                    ToastUtil.show(CameraRealPlayActivity.this, "图片已保存至" + screenshotFilePath);
                    break;
                case MSG_SAVE_IMAGE_FAIL:
                    ToastUtil.show(CameraRealPlayActivity.this, "截图失败！");
                    break;
                case MSG_SET_VIDEO_LEVEL_SUCCESS:
                    onSetVideoLevelSuccess();
                    break;
                case MSG_SET_VIDEO_LEVEL_FAIL:
                    onSetVideoLevelFailed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取设备配置（加载画质）
     */
    private void loadCameraConfig() {
        // Called by DeviceInfoTask after the fetch. It returns at once without device info, and it
        // leaves the label untouched when the camera list is null or empty.
        if (deviceInfo == null) {
            return;
        }
        if (deviceInfo.getCameraInfoList() != null && deviceInfo.getCameraInfoList().size() != 0) {

            List<EZCameraInfo> cameraInfos = deviceInfo.getCameraInfoList();
            // Takes the level and quality list from the first entry whose camera number equals
            // chanNum. The loop variable shadows the field, so the field is reached through
            // CameraRealPlayActivity.this. If no entry matches, videoLevel keeps its HD default.
            for (EZCameraInfo cameraInfo : cameraInfos) {
                if (cameraInfo != null) {
                    if (CameraRealPlayActivity.this.cameraInfo.chanNum == cameraInfo.getCameraNo()) {
                        videoLevel = cameraInfo.getVideoLevel();
                        // A null quality list keeps whatever list was held before.
                        if (cameraInfo.getVideoQualityInfos() != null) {
                            videoQualityInfos = cameraInfo.getVideoQualityInfos();
                        }
                        break;
                    }
                }
            }
            updateVideoLevelText();
        }
    }

    /**
     * The popup is built once with the camera's serial and channel, then shown again anchored on
     * the function panel.
     */
    private void showPtzPopup() {
        if (ptzPopup == null) {
            ptzPopup = new PtzControlPopup(this, cameraInfo.deviceSerial, cameraInfo.chanNum);
        }
        ptzPopup.show(viewFunctionControl);
    }

    /**
     * Does nothing while no player exists, so soundOn and the icon stay unchanged before the first
     * play.
     */
    private void turnOnSound() {
        if (player == null) {
            return;
        }
        player.openSound();
        soundOn = true;
        ibControlSound.setImageResource(R.drawable.player_control_sound_on);
    }

    /**
     * Local sound is closed and its button locked while the talk popup is open. The player's
     * MSG_REALPLAY_VOICETALK_STOP is what enables the button again.
     */
    private void showTalkPopup() {
        player.closeSound();
        ibControlSound.setEnabled(false);
        if (talkPopup == null) {
            // Built once, so the talk capability read here is the one in use for later opens. Push
            // state goes straight to the player, and closing the popup ends the talk through
            // stopVoiceTalk.
            talkPopup = new TalkPopup(CameraRealPlayActivity.this, deviceInfo.isSupportTalk(), new TalkPopup.TalkCallback() {
                @Override
                public void onTalkStatusChanged(boolean pushing) {
                    if (player != null) {
                        player.setVoiceTalkStatus(pushing);
                    }
                }

                @Override
                public void onTalkStopped() {
                    stopVoiceTalk();
                }
            });
        }
        talkPopup.show(viewFunctionControl);
    }

    /**
     * Sizes the surface for the current orientation from the screen size read once in
     * initCameraInfo. Only portrait takes bottomOffset off the height.
     */
    private void updatePlayViewLayout() {
        int width = screenWidth;
        int height = screenHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            height -= bottomOffset;//竖屏
        }
        // 16:9 画面比例
        RelativeLayout.LayoutParams lp = Utils.getPlayViewLp(0.5625, orientation, screenWidth, (int) (screenWidth * 0.5625F), width, height);
        svPlay.setLayoutParams(lp);//设置视频大小
    }

    private void updateVideoLevelText() {
        // Maps each SDK level to its label. Any other value shows the high-quality label, the same
        // as VIDEO_LEVEL_HD.
        switch (videoLevel) {
            case VIDEO_LEVEL_FLUNET:
                tvControlVideoLevel.setText(R.string.video_level_fluent);
                break;
            case VIDEO_LEVEL_BALANCED:
                tvControlVideoLevel.setText(R.string.video_level_balance);
                break;
            case VIDEO_LEVEL_HD:
                tvControlVideoLevel.setText(R.string.video_level_high);
                break;
            case VIDEO_LEVEL_SUPERCLEAR:
                tvControlVideoLevel.setText(R.string.video_level_super_clear);
                break;
            default:
                tvControlVideoLevel.setText(R.string.video_level_high);
                break;
        }
    }

    /**
     * Called on the main thread when the level call fails or throws. The popup and dialog close,
     * and videoLevel keeps its old value.
     */
    private void onSetVideoLevelFailed() {
        dismissVideoLevelPopup();
        dismissLoadingDialog();
        ToastUtil.show(this, R.string.player_set_video_level_fail);
    }

    /**
     * Restarts play so the new level takes effect. stopRealPlay first sets PAUSE, because
     * otherwise startRealPlay would return at once on STATUS_PLAY.
     */
    private void onSetVideoLevelSuccess() {
        dismissVideoLevelPopup();
        updateVideoLevelText();
        dismissLoadingDialog();
        if (STATUS_PLAY == playStatus) {
            stopRealPlay();
        }
        startRealPlay();
    }

    /**
     * The dialog is built once and cleared on later shows. Confirm stores the entered code and
     * retries play, which passes startRealPlay's guard because onPlayError left playStatus at
     * PAUSE. Cancel keeps the error hint on screen.
     */
    private void showVerifyCodeDialog() {
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new VerifyCodeDialog(CameraRealPlayActivity.this, new VerifyCodeCallback() {
                @Override
                public void onConfirm() {
                    verifyCode = verifyCodeDialog.getVerifyCode();
                    startRealPlay();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            verifyCodeDialog.clear();
        }
        verifyCodeDialog.show();
    }

    /**
     * The popup is built on its first open with the quality list held at that moment. Later opens
     * reuse it, and a selection goes to setVideoLevel.
     */
    private void showVideoLevelPopup() {
        if (videoLevelPopup == null) {
            videoLevelPopup = new VideoLevelPopup(this, videoQualityInfos, new VideoLevelPopup.VideoLevelCallback() {
                @Override
                public void onVideoLevelSelected(EZConstants.EZVideoLevel level) {
                    setVideoLevel(level);
                }
            });
        }
        videoLevelPopup.show(tvControlVideoLevel);
    }

    /**
     * A start needs a usable SD card with at least 10*1024*1024 (10,485,760) remaining. The level
     * and talk controls are disabled for the whole recording, and stopRecord or onRecordFailed
     * enables them again.
     */
    private void toggleRecord() {
        if (recording) {
            stopRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                ToastUtil.show(this, "SD卡不可用！");
                return;
            }
            if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
                ToastUtil.show(this, "SD卡存储空间不足！");
                return;
            }
            if (player == null) {
                return;
            }
            tvControlVideoLevel.setEnabled(false);
            ibControlTalk.setEnabled(false);
            showLoadingDialog(R.string.player_control_start_record);
            // File creation and the start of local recording run off the main thread. The result
            // comes back to the UI as MSG_START_RECORD_SUCCESS or _FAIL.
            Runnable saveRecord = new Runnable() {
                @Override
                public void run() {
                    // The file name comes from the serial and channel plus ".mp4". An empty file
                    // is created if absent before the player writes to that path.
                    String fileName = FileUtil.getFileBaseName(cameraInfo.deviceSerial, cameraInfo.chanNum) + ".mp4";
                    recordFilePath = FileUtil.getSaveDir(CameraRealPlayActivity.this).getAbsolutePath() + File.separator + fileName;
                    Log.e("CameraRealPlayActivity", "recordFilePath:" + recordFilePath);
                    try {
                        File recordFile = new File(recordFilePath);
                        if (!recordFile.exists()) {
                            recordFile.createNewFile();
                        }
                        if (player.startLocalRecordWithFile(recordFilePath)) {
                            uiHandler.sendEmptyMessage(MSG_START_RECORD_SUCCESS);
                        } else {
                            uiHandler.sendEmptyMessage(MSG_START_RECORD_FAIL);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(MSG_START_RECORD_FAIL);
                    }
                }
            };

            new Thread(saveRecord).start();
        }
    }

    /**
     * Guards, in order: no camera info, already PLAY, and no network. The last sets an error hint
     * without changing playStatus. The state becomes START and the spinner shows before the player
     * is asked to play.
     */
    private void startRealPlay() {
        Log.i("CameraRealPlayActivity", "startRealPlay......");
        if (cameraInfo == null) {
            return;
        }
        if (STATUS_PLAY == playStatus) {
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            setLoadingState(LOADING_ERROR, getString(R.string.player_error_network));
            return;
        }
        playStatus = STATUS_START;
        setLoadingState(LOADING_ANIM, null);
        ibControlPause.setImageResource(R.drawable.player_control_stop);
        if (player == null) {
            // The player is created once per activity. The verify code, handler and current
            // surface holder are set on every call, so a holder replaced since the last play is
            // used.
            player = HikkanOpenSDK.getInstance().createPlayer(cameraInfo.deviceSerial, cameraInfo.chanNum);
            Log.e("CameraRealPlayActivity", "RealPlay createPlayer......");
        }
        Log.i("CameraRealPlayActivity", "VerifyCode:" + verifyCode);
        player.setPlayVerifyCode(verifyCode);
        player.setHandler(playHandler);
        player.setSurfaceHolder(surfaceHolder);
        // onSuccess only logs that the request was accepted, and the real start arrives later as
        // MSG_REALPLAY_PLAY_SUCCESS. onError shows the message with its code, for example
        // "预览失败！(5)" when the message is empty.
        player.startRealPlay(new IHikkanCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                String hint = TextUtils.isEmpty(errorMsg) ? "预览失败！" : errorMsg;
                setLoadingState(LOADING_ERROR, hint + "(" + errorCode + ")");
                ibControlPause.setImageResource(R.drawable.player_control_play);
            }

            @Override
            public void onSuccess(int callType, Object data) {
                if (callType == Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_REALPLAY) {
                    Log.i("CameraRealPlayActivity", "调用预览成功！");
                }
            }
        });
    }

    /**
     * stopTimers runs first so that only one timer is active. The task runs on the Timer thread at
     * once and then every 1000 ms. It updates the record counter there and leaves all view work to
     * the MSG_TIME_TASK message.
     */
    private void startOsdTimer() {
        stopTimers();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (player != null && recording) {
                    Calendar osdTime = player.getOSDTime();
                    if (osdTime != null) {
                        String osdStr = Utils.OSD2Time(osdTime);
                        // Two ticks with the same time string, as with a stalled stream, do not
                        // advance the record time.
                        if (!TextUtils.equals(osdStr, lastOsdTime)) {
                            recordSeconds += 1;
                            lastOsdTime = osdStr;
                        }
                    }
                }
                // A late tick after onDestroy still reaches uiHandler, which drops it.
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MSG_TIME_TASK);
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * The loading dialog stays up until playHandler gets VOICETALK_SUCCESS or VOICETALK_FAIL, or
     * until onError here dismisses it with a toast.
     */
    private void startVoiceTalk() {
        if (player == null) {
            return;
        }
        showLoadingDialog(R.string.control_start_talk);
        player.startVoiceTalk(new IHikkanCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                String hint = TextUtils.isEmpty(errorMsg) ? "对讲失败！" : errorMsg;
                ToastUtil.show(CameraRealPlayActivity.this, hint + "(" + errorCode + ")");
            }

            @Override
            public void onSuccess(int callType, Object data) {
                if (callType == Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_TALK) {
                    Log.i("CameraRealPlayActivity", "调用对讲成功！");
                }
            }
        });
    }

    /**
     * Does nothing unless a recording is active. The saved toast appears before stopLocalRecord's
     * result is known.
     */
    private void stopRecord() {
        if (player == null || !recording) {
            return;
        }
        ToastUtil.show(this, "录像已保存至" + recordFilePath);
        if (rotateViewUtil == null) {
            rotateViewUtil = new RotateViewUtil();
        }
        // The two record buttons are passed in the opposite order to onRecordStarted.
        rotateViewUtil.applyRotation(flControlRecordContainer, ibControlRecordStart, ibControlRecord, 0, 90);
        // If stopping fails, recording stays true and the level and talk controls stay disabled.
        if (player.stopLocalRecord()) {
            viewPlayerRecord.setVisibility(View.GONE);
            recording = false;
            tvControlVideoLevel.setEnabled(true);
            ibControlTalk.setEnabled(true);
        } else {
            ToastUtil.show(this, "结束录像失败！");
        }
    }

    /**
     * Called by the pause button, onPause and a level change. Any recording ends before the stream
     * stops. The state then becomes PAUSE, the timer halts and the overlay offers play.
     */
    private void stopRealPlay() {
        Log.i("CameraRealPlayActivity", "stopRealPlay......");
        if (player == null) {
            return;
        }
        stopRecord();
        player.stopRealPlay();
        playStatus = STATUS_PAUSE;
        stopTimers();
        setLoadingState(LOADING_PAUSE, null);
        ibControlPause.setImageResource(R.drawable.player_control_play);

    }

    /**
     * Removes ticks already queued so none update the speed after a stop. It cancels the timer and
     * task but keeps the objects, and startOsdTimer replaces them. The speed line resets to zero
     * and keeps the last total.
     */
    private void stopTimers() {
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_TIME_TASK);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        updateSpeedText(0, lastStreamFlow);
    }

    private void stopVoiceTalk() {
        if (player == null) {
            return;
        }
        player.stopVoiceTalk();
    }

    /**
     * Without device info, all four feature buttons are disabled. With it, PTZ follows
     * isSupportPTZ, talk is enabled only for full or half duplex, and screenshot and record are
     * always enabled.
     */
    private void updateControlsByCapability() {
        if (deviceInfo == null) {
            ibControlPTZ.setEnabled(false);
            ibControlTalk.setEnabled(false);
            ibControlScreenshot.setEnabled(false);
            ibControlRecord.setEnabled(false);
            return;
        }
        boolean supportPtz = deviceInfo.isSupportPTZ();
        boolean supportTalk = (deviceInfo.isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex)
                || (deviceInfo.isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex);
        if (supportPtz) {
            ibControlPTZ.setEnabled(true);
        } else {
            ibControlPTZ.setEnabled(false);
        }
        if (supportTalk) {
            ibControlTalk.setEnabled(true);
        } else {
            ibControlTalk.setEnabled(false);
        }
        ibControlScreenshot.setEnabled(true);
        ibControlRecord.setEnabled(true);
    }

    /**
     * Portrait shows the toolbar, speed text and both control panels. Landscape sets fullscreen
     * and shows only the back button. Both then resize the surface.
     */
    private void applyOrientationLayout() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setToolbarVisibility(View.VISIBLE);
            tvPlaySpeed.setVisibility(View.VISIBLE);
            viewPlayerControl.setVisibility(View.VISIBLE);
            viewFunctionControl.setVisibility(View.VISIBLE);
            ibFullScreenBack.setVisibility(View.GONE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setToolbarVisibility(View.GONE);
            tvPlaySpeed.setVisibility(View.GONE);
            viewPlayerControl.setVisibility(View.GONE);
            viewFunctionControl.setVisibility(View.GONE);
            ibFullScreenBack.setVisibility(View.VISIBLE);
        }
        updatePlayViewLayout();
    }

    /**
     * Runs on each tick while recording, and toggles the red icon so it blinks once per second.
     */
    private void updateRecordTime() {
        if (ivRecordIcon.getVisibility() == View.VISIBLE) {
            ivRecordIcon.setVisibility(View.INVISIBLE);
        } else {
            ivRecordIcon.setVisibility(View.VISIBLE);
        }
        // Hours drop out of the display. For 3725 seconds, 3725 % 3600 = 125 gives 2 minutes and 5
        // seconds, shown as "02:05".
        int minutes = (recordSeconds % 3600) / 60;
        int seconds = (recordSeconds % 3600) % 60;
        String timeText = String.format("%02d:%02d", minutes, seconds);
        tvRecordTime.setText(timeText);
    }

    /**
     * Speed is the change in the cumulative byte count since the last tick, clamped to 0 if the
     * count went down. For example, 2,097,152 then 2,150,400 gives 53,248, shown as "52.00 K/s
     * 2.05 MB".
     */
    private void updateStreamFlow() {
        if (player == null) {
            return;
        }
        long streamFlow = player.getStreamFlow();
        long speed = streamFlow - lastStreamFlow;
        if (speed < 0) {
            speed = 0;
        }
        updateSpeedText(speed, streamFlow);
        lastStreamFlow = streamFlow;
    }

    /**
     * Handles each MSG_TIME_TASK on the main thread. The record time updates only while recording.
     */
    private void onPeriodicUpdate() {
        updateStreamFlow();
        if (recording) {
            updateRecordTime();
        }
    }

    /**
     * Keeps the screen on while this window is shown. The surface callback is registered here so
     * surfaceHolder is set by the time play starts.
     */
    private void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        svPlay.getHolder().addCallback(this);
        applyOrientationLayout();
        updateSpeedText(0f, 0f);
        titleView.setText(getResources().getText(R.string.camera_realplay));
        updateVideoLevelText();
    }

    @OnClick({R.id.ibControlTalk, R.id.ibControlPTZ, R.id.svPlay, R.id.tvControlVideoLevel, R.id.ibControlPause,
            R.id.ibFullScreenBack, R.id.ivLoadingPlay, R.id.ibControlScreenshot, R.id.ibControlFullscreen,
            R.id.ibControlRecord, R.id.ibControlRecordStart, R.id.ibControlSound})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLoadingPlay:
                startRealPlay();
                break;
            case R.id.svPlay:
                // Tapping the video toggles the speed text.
                if (tvPlaySpeed.getVisibility() == View.VISIBLE) {
                    tvPlaySpeed.setVisibility(View.GONE);
                } else {
                    tvPlaySpeed.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ibControlFullscreen:
            // Both buttons request the other orientation. The layout itself changes when
            // onConfigurationChanged reports the new orientation.
            case R.id.ibFullScreenBack:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.tvControlVideoLevel:
                showVideoLevelPopup();
                break;
            case R.id.ibControlScreenshot:
                captureScreenshot();
                break;
            case R.id.ibControlPTZ:
                showPtzPopup();
                break;
            case R.id.ibControlPause:
                // Toggles between stop and play. In the initial STOP state, before any play
                // request, the tap does nothing.
                if (playStatus == STATUS_PLAY || playStatus == STATUS_START) {
                    stopRealPlay();
                } else if (playStatus == STATUS_PAUSE) {
                    startRealPlay();
                }
                break;
            case R.id.ibControlSound:
                if (soundOn) {
                    turnOffSound();
                } else {
                    turnOnSound();
                }
                break;
            case R.id.ibControlTalk:
                startVoiceTalk();
                break;
            case R.id.ibControlRecord:
            // Both record buttons toggle, so either one starts or stops a recording according to
            // recording.
            case R.id.ibControlRecordStart:
                toggleRecord();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("CameraRealPlayActivity", "onConfigurationChanged..." + newConfig.orientation);
        // The stored orientation drives applyOrientationLayout and updatePlayViewLayout.
        orientation = newConfig.orientation;
        applyOrientationLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_realplay);
        // Views are bound before initCameraInfo and initViews, which both use them. initCameraInfo
        // may call finish on missing info, and initViews still runs after it.
        ButterKnife.bind(this);
        initCameraInfo();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The player is released before queued ticks are removed. The handler stays, so that a
        // worker still running can post its result, which the handler then drops.
        HikkanOpenSDK.getInstance().releasePlayer();
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_TIME_TASK);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Play stops and the talk and PTZ popups close. The stream is not restarted here, and the
        // play overlay set by stopRealPlay lets the user start it again.
        stopRealPlay();
        dismissTalkPopup();
        dismissPtzPopup();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for the next startRealPlay, and set back to null when the surface is destroyed.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    private void showLoadingDialog(int res) {
        // Reuses a single dialog. An open dialog is dismissed before the new message is shown.
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(res);
        loadingDialog.show();
    }

    private void dismissPtzPopup() {
        if (ptzPopup != null) {
            ptzPopup.dismiss();
        }
    }

    private void turnOffSound() {
        // Does nothing while no player exists.
        if (player == null) {
            return;
        }
        player.closeSound();
        soundOn = false;
        ibControlSound.setImageResource(R.drawable.player_control_sound_off);
    }

    private void dismissTalkPopup() {
        if (talkPopup != null) {
            talkPopup.dismiss();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void dismissVideoLevelPopup() {
        if (videoLevelPopup != null) {
            videoLevelPopup.dismiss();
        }
    }

    /**
     * Uses the same storage checks as recording. Capture and save run on a worker thread. A null
     * bitmap counts as a failure, and the bitmap is recycled after a save whether it succeeded or
     * hit an IOException.
     */
    private void captureScreenshot() {
        if (!SDCardUtil.isSDCardUseable()) {
            ToastUtil.show(this, "SD卡不可用！");
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            ToastUtil.show(this, "SD卡存储空间不足！");
            return;
        }
        if (player == null) {
            return;
        }
        Runnable captureRunnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = player.capturePicture();
                if (bitmap != null) {
                    // The file name comes from the serial and channel plus ".jpg". The path is
                    // stored in the field so the success toast can show it.
                    String picName = FileUtil.getFileBaseName(cameraInfo.deviceSerial, cameraInfo.chanNum) + ".jpg";
                    screenshotFilePath = FileUtil.getSaveDir(CameraRealPlayActivity.this).getAbsolutePath()
                            + File.separator + picName;
                    Log.e("CameraRealPlayActivity", "screenShotFilePath:" + screenshotFilePath);
                    try {
                        File picFile = new File(screenshotFilePath);
                        if (!picFile.exists()) {
                            picFile.createNewFile();
                        }
                        FileUtil.saveBitmap(bitmap, screenshotFilePath);
                        uiHandler.sendEmptyMessage(MSG_SAVE_IMAGE_SUCCESS);
                    } catch (IOException e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FAIL);
                    } finally {
                        bitmap.recycle();
                    }
                } else {
                    uiHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FAIL);
                }
            }
        };
        new Thread(captureRunnable).start();
    }

    /**
     * Handles MSG_START_RECORD_FAIL. recording is normally still false at this point, so the else
     * path runs, and talk comes back only when the device supports it.
     */
    private void onRecordFailed() {
        ToastUtil.show(this, "录像失败！");
        if (recording) {
            stopRecord();
        } else {
            // The controls that toggleRecord disabled come back as before the attempt.
            tvControlVideoLevel.setEnabled(true);
            updateControlsByCapability();
        }
        dismissLoadingDialog();
    }

    /**
     * Handles MSG_START_RECORD_SUCCESS. The buttons rotate, the recording bar appears and the
     * counter starts again from zero.
     */
    private void onRecordStarted() {
        if (rotateViewUtil == null) {
            rotateViewUtil = new RotateViewUtil();
        }
        rotateViewUtil.applyRotation(flControlRecordContainer, ibControlRecord, ibControlRecordStart, 0, 90);
        recording = true;
        viewPlayerRecord.setVisibility(View.VISIBLE);
        tvRecordTime.setText("00:00");
        recordSeconds = 0;
        dismissLoadingDialog();
    }

    /**
     * Handles MSG_REALPLAY_PLAY_SUCCESS. It applies soundOn to the new stream and starts the
     * one-second timer that drives the speed and record time.
     */
    private void onPlaySuccess() {
        playStatus = STATUS_PLAY;
        setLoadingState(LOADING_PLAY, null);
        if (soundOn) {
            turnOnSound();
        } else {
            turnOffSound();
        }
        startOsdTimer();
    }

    private void initCameraInfo() {
        // With no camera in the intent, the activity shows a toast and finishes without fetching
        // device info.
        cameraInfo = (Hikkan_CameraInfo) getIntent().getSerializableExtra("intent_camera_info");
        if (cameraInfo == null) {
            ToastUtil.show(this, "设备信息为空！");
            finish();
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 25dp rounded up to pixels, for example 25 * 2.75 = 68.75 gives 69.
        bottomOffset = (int) Math.ceil(25 * dm.density);
        // Loaded before the first LOADING_ANIM state, which starts this animation.
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_loading_animation);
        new DeviceInfoTask().execute(cameraInfo.deviceSerial);
    }

    /**
     * Fetches device info off the main thread, then sets up controls and starts play on the main
     * thread.
     */
    class DeviceInfoTask extends AsyncTask<String, Integer, EZDeviceInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected EZDeviceInfo doInBackground(String... strings) {
            try {
                // An exception leaves deviceInfo as it was, which is null on the first fetch, and
                // the task then returns null.
                deviceInfo = HikkanOpenSDK.getInstance().getDeviceInfo(strings[0]);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            if (deviceInfo != null) {
                Log.i("CameraRealPlayActivity", "GetDeviceInfo success!");
                return deviceInfo;
            } else {
                Log.e("CameraRealPlayActivity", "GetDeviceInfo fail!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(EZDeviceInfo ezDeviceInfo) {
            super.onPostExecute(ezDeviceInfo);
            // Runs even when the fetch failed. Controls are set by capability and the channel's
            // level is loaded before play is requested.
            updateControlsByCapability();
            loadCameraConfig();
            startRealPlay();
        }
    }

    private void updateSpeedText(float speed, float total) {
        // Divides speed by 1024 and total by 1024*1024, each shown with two decimals.
        String speedText = String.format("%.2f K/s  %.2f MB", speed / 1024, total / 1024 / 1024);
        tvPlaySpeed.setText(speedText);
    }

    private void setLoadingState(int state, String message) {
        // The animation is cleared on every change, so it runs only while LOADING_ANIM is shown.
        // Each state shows at most one of the three overlay views.
        ivLoadingAnim.clearAnimation();
        switch (state) {
            case LOADING_PLAY:
                ivLoadingAnim.setVisibility(View.GONE);
                tvLoadingHint.setVisibility(View.GONE);
                ivLoadingPlay.setVisibility(View.GONE);
                break;
            case LOADING_ANIM:
                ivLoadingAnim.startAnimation(loadingAnimation);
                ivLoadingAnim.setVisibility(View.VISIBLE);
                tvLoadingHint.setVisibility(View.GONE);
                ivLoadingPlay.setVisibility(View.GONE);
                break;
            case LOADING_ERROR:
                String hint = TextUtils.isEmpty(message) ? "" : message;
                ivLoadingAnim.setVisibility(View.GONE);
                tvLoadingHint.setText(hint);
                tvLoadingHint.setVisibility(View.VISIBLE);
                ivLoadingPlay.setVisibility(View.GONE);
                break;
            case LOADING_PAUSE:
                ivLoadingAnim.setVisibility(View.GONE);
                tvLoadingHint.setVisibility(View.GONE);
                ivLoadingPlay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void onPlayError(ErrorInfo errorInfo) {
        // A failed play returns to PAUSE and halts the timer, so the pause button restarts it.
        playStatus = STATUS_PAUSE;
        stopTimers();
        String message = "预览失败！";
        if (errorInfo != null) {
            int errorCode = errorInfo.errorCode;
            Log.e("CameraRealPlayActivity", errorCode + "---" + errorInfo.description + "---" + errorInfo.sulution);
            message = errorInfo.description + "(" + errorCode + ")";
            // 设备验证码错误
            if (errorCode == 400035 || errorCode == 400036) {
                message = "设备已加密，请输入设备验证码(" + errorCode + ")";
                showVerifyCodeDialog();
            }
        }
        setLoadingState(LOADING_ERROR, message);
        ibControlPause.setImageResource(R.drawable.player_control_play);
    }

    /**
     * Without a network it shows the error overlay and changes nothing. Otherwise the SDK call
     * runs on a worker thread, and videoLevel changes only when the call returns true, before the
     * success message is posted.
     */
    private void setVideoLevel(final EZConstants.EZVideoLevel level) {
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            setLoadingState(LOADING_ERROR, getString(R.string.player_error_network));
            return;
        }
        showLoadingDialog(R.string.player_set_video_level);
        Runnable setLevelRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (HikkanOpenSDK.getInstance().setVideoLevel(cameraInfo.deviceSerial, cameraInfo.chanNum, level.getVideoLevel())) {
                        videoLevel = level;
                        uiHandler.sendEmptyMessage(MSG_SET_VIDEO_LEVEL_SUCCESS);
                    } else {
                        uiHandler.sendEmptyMessage(MSG_SET_VIDEO_LEVEL_FAIL);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(MSG_SET_VIDEO_LEVEL_FAIL);
                }
            }
        };

        new Thread(setLevelRunnable).start();
    }

}
