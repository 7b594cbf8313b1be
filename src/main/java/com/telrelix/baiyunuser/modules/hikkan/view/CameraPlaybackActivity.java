/*
 * Plays back recorded video from one camera, chosen from either cloud-stored or device-stored
 * recordings, on a SurfaceView inside this activity. onCreate reads the camera from the launching
 * intent, queries both sources for the selected day and draws each result list as items on its own
 * time ruler. Touching a ruler picks the record file covering that time and starts playback, or
 * seeks within an already loaded cloud file. The player reports start and failure through
 * playbackHandler, and while playing a one-second timer moves the active ruler to the player's OSD
 * time. playState links the pause button, the play overlay, onPause and surface taps.
 */
package com.telrelix.baiyunuser.modules.hikkan.view;

import android.content.res.Configuration;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.security.hikkanmobilesdk.api.IHikkanCallback;
import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanOpenSDK;
import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanPlayer;
import com.hikvision.security.hikkanmobilesdk.constant.Hikkan_HttpConstant;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.hikkan.bean.CloudRecordFilesInOneHour;
import com.telrelix.baiyunuser.modules.hikkan.bean.DeviceRecordFilesInOneHour;
import com.telrelix.baiyunuser.modules.hikkan.bean.Hikkan_CameraInfo;
import com.talnolin.mis.ffair.ui.loading.LoadingDialog;
import com.telrelix.baiyunuser.modules.hikkan.widget.dialog.VerifyCodeCallback;
import com.telrelix.baiyunuser.modules.hikkan.widget.dialog.VerifyCodeDialog;
import com.telrelix.baiyunuser.modules.hikkan.widget.datepicker.RecordDatePickerDialog;
import com.telrelix.baiyunuser.modules.hikkan.widget.timeshaftbar.TimerShaftBar;
import com.telrelix.baiyunuser.modules.hikkan.widget.timeshaftbar.TimeShaftItem;
import app.lib.common.hikkan.helper.record.CloudRecordQuerier;
import app.lib.common.hikkan.helper.record.DeviceRecordQuerier;
import app.lib.common.hikkan.helper.util.ToastUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPlaybackActivity extends BaseToolbarActivity implements SurfaceHolder.Callback {
    /**
     * Shared by both date titles and both date-picker callbacks; the pattern has no time part, so
     * only the chosen day is shown.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Created lazily in startPlayback for the camera's serial and channel, then reused for every
     * later playback of either source; onDestroy stops it and asks the SDK to release it.
     */
    private HikkanPlayer player;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPlayback hands the player
     * whatever value this holds at that moment.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Loaded in initData; only loading state 101 of setLoadingState starts it, and every
     * setLoadingState call clears it first.
     */
    private Animation loadingAnimation;

    // Remote File Query Stuff
    private CloudRecordQuerier cloudRecordQuerier;
    /**
     * Each querier is asked for one day's files and later, through findRecordFile, for the file
     * matching a ruler time; only the cloud query callback calls finishQuery.
     */
    private DeviceRecordQuerier deviceRecordQuerier;

    // Record Data
    private EZCloudRecordFile cloudRecordFile;
    /**
     * Set from the first file of each device query and replaced on a device ruler touch. The cloud
     * file is set only by the cloud ruler listener. startPlayback plays whichever of the two
     * matches isCloudSource and starts nothing when that one is null.
     */
    private EZDeviceRecordFile deviceRecordFile;

    // Dialogs
    private LoadingDialog loadingDialog;
    /**
     * Each picker is built on first use and then kept; its callback replaces that source's
     * calendar, rewrites its date title and re-queries only that source.
     */
    private RecordDatePickerDialog cloudDatePicker, deviceDatePicker;
    /**
     * Built on the first verification-code failure and cleared before each later showing;
     * confirming stores the entered code and restarts playback.
     */
    private VerifyCodeDialog verifyCodeDialog;

    @BindView(R.id.llCloud)
    LinearLayout llCloud;
    @BindView(R.id.llDevice)
    LinearLayout llDevice;
    @BindView(R.id.ivLoadingAnim)
    ImageView ivLoadingAnim;
    @BindView(R.id.tvLoadingHint)
    TextView tvLoadingHint;
    @BindView(R.id.ivLoadingPlay)
    ImageView ivLoadingPlay;
    @BindView(R.id.flPlaybackRecordContainer)
    FrameLayout flPlaybackRecordContainer;
    @BindView(R.id.ivRecordIcon)
    ImageView ivRecordIcon;
    @BindView(R.id.tvRecordTime)
    TextView tvRecordTime;
    @BindView(R.id.svPlayback)
    SurfaceView svPlayback;
    @BindView(R.id.ibPlaybackPause)
    ImageButton ibPlaybackPause;
    @BindView(R.id.ibPlaybackSound)
    ImageButton ibPlaybackSound;
    @BindView(R.id.ibPlaybackCapture)
    ImageButton ibPlaybackCapture;
    @BindView(R.id.ibPlaybackRecording)
    ImageButton ibPlaybackRecording;
    @BindView(R.id.ibPlaybackRecord)
    ImageButton ibPlaybackRecord;
    @BindView(R.id.ibPlaybackFullscreen)
    ImageButton ibPlaybackFullscreen;
    @BindView(R.id.viewPlaybackControl)
    LinearLayout viewPlaybackControl;
    @BindView(R.id.tfbCloudRecordList)
    TimerShaftBar tfbCloudRecordList;
    @BindView(R.id.tfbDeviceRecordList)
    TimerShaftBar tfbDeviceRecordList;
    @BindView(R.id.ivCloudRecord)
    ImageView ivCloudRecord;
    @BindView(R.id.tvCloudRecord)
    TextView tvCloudRecord;
    @BindView(R.id.ivDeviceRecord)
    ImageView ivDeviceRecord;
    @BindView(R.id.tvDeviceRecord)
    TextView tvDeviceRecord;
    @BindView(R.id.llRecordSource)
    LinearLayout llRecordSource;
    @BindView(R.id.tvNoCloudRecords)
    TextView tvNoCloudRecords;
    @BindView(R.id.rlCloudTimeRuler)
    RelativeLayout rlCloudTimeRuler;
    @BindView(R.id.llCloudRecord)
    LinearLayout llCloudRecord;
    @BindView(R.id.rlDeviceTimeRuler)
    RelativeLayout rlDeviceTimeRuler;
    @BindView(R.id.llDeviceRecord)
    LinearLayout llDeviceRecord;
    @BindView(R.id.ivCloudDateMinus)
    ImageView ivCloudDateMinus;
    @BindView(R.id.ivCloudDatePlus)
    ImageView ivCloudDatePlus;
    @BindView(R.id.tvCloudDateTitle)
    TextView tvCloudDateTitle;
    @BindView(R.id.llCloudDateMinus)
    LinearLayout llCloudDateMinus;
    @BindView(R.id.llCloudDatePlus)
    LinearLayout llCloudDatePlus;
    @BindView(R.id.tvNoDeviceRecords)
    TextView tvNoDeviceRecords;
    @BindView(R.id.ivDeviceDateMinus)
    ImageView ivDeviceDateMinus;
    @BindView(R.id.ivDeviceDatePlus)
    ImageView ivDeviceDatePlus;
    @BindView(R.id.tvDeviceDateTitle)
    TextView tvDeviceDateTitle;
    @BindView(R.id.llDeviceDateMinus)
    LinearLayout llDeviceDateMinus;
    @BindView(R.id.llDeviceDatePlus)
    LinearLayout llDeviceDatePlus;

    /**
     * Read once in initData from the display metrics and not updated afterwards, including on
     * rotation; updatePlayViewLayout sizes the surface from them.
     */
    private int screenWidth, screenHeight;
    /**
     * ceil(density × 25) pixels, e.g. 75 at density 3.0; subtracted from the height given to the
     * layout helper only in portrait.
     */
    private int densityOffset;

    /**
     * 横竖屏
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private boolean isCloudSource = true; // 记录来源，true代表云，false代表设备

    /**
     * Both start at the current time, so the first queries cover today; a date pick replaces the
     * whole Calendar object rather than changing it.
     */
    private Calendar cloudCalendar = Calendar.getInstance();
    private Calendar deviceCalendar = Calendar.getInstance();

    private int playState = 0; // 回放状态  0/初始, 1/正在加载, 2/停止回放, 3/正在回放, 4/暂停


    private boolean soundOn = true; // 是否开启声音

    /**
     * A new Timer and task are made on each start after the old ones are cancelled, because a
     * cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer osdTimer = null;
    private TimerTask osdTimerTask = null;
    /**
     * Empty until the verification dialog is confirmed; every startPlayback passes it to the
     * player, so a code once entered is reused for later playbacks.
     */
    private String verifyCode = "";


    /**
     * 设备信息
     */
    private Hikkan_CameraInfo cameraInfo;


    // 主要处理开始播放和播放失败的情况
    private Handler playbackHandler = new Handler() {
        // Built with the no-argument constructor while the activity is constructed, so the
        // player's messages are handled on the main thread, where the views may be touched. Any
        // message other than success or failure is only logged.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("CameraPlaybackActivity", "Playback msg.what:---------------" + msg.what);
            switch (msg.what) {
                case EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS: // 回放成功
                    Log.i("CameraPlaybackActivity", "MSG_REMOTEPLAYBACK_PLAY_SUCCUSS......");
                    onPlaybackStarted();
                    break;
                case EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL: // 回放失败
                    Log.e("CameraPlaybackActivity", "MSG_REMOTEPLAYBACK_PLAY_FAIL......");
                    // msg.obj is cast without a check; a null obj reaches onPlayFailed, which then
                    // shows the generic failure text.
                    onPlayFailed((ErrorInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    // 每秒执行一次
    private Handler osdHandler = new Handler() {
        // Timer ticks arrive here from the timer's background thread, so the player and views are
        // read on the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 161:
                    // 获取设备的OSD时间数据
                    if (player != null &&
                            playState == 3) {
                        Calendar osdCalendar = player.getOSDTime();
                        if (osdCalendar != null) {
                            // The selected source decides which ruler follows the played time; a
                            // null OSD time leaves both rulers unchanged.
                            if (isCloudSource) {
                                tfbCloudRecordList.setPlayCalendar(osdCalendar);
                            } else {
                                tfbDeviceRecordList.setPlayCalendar(osdCalendar);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both sound methods return early while no player exists, leaving soundOn as it was;
     * onPlaybackStarted reapplies soundOn to every new playback.
     */
    private void enableSound() {
        if (player == null) {
            return;
        }
        player.openSound();
        soundOn = true;
        ibPlaybackSound.setImageResource(R.drawable.player_control_sound_on);
    }
    private void disableSound() {
        if (player == null) {
            return;
        }
        player.closeSound();
        soundOn = false;
        ibPlaybackSound.setImageResource(R.drawable.player_control_sound_off);
    }

    /**
     * Cancelling first keeps at most one task ticking. With delay 0 and period 1000 the first tick
     * is sent at once and then about every second.
     */
    private void startOsdTimer() {
        cancelOsdTimer();

        osdTimer = new Timer();
        osdTimerTask = new TimerTask() {
            @Override
            public void run() {
                // onDestroy sets osdHandler to null, so a tick that fires after destruction is
                // dropped instead of posting to a dead activity. The field is read once, as the
                // main thread may clear it between the check and the call.
                Handler handler = osdHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(161);
                }
            }
        };

        osdTimer.schedule(osdTimerTask, 0, 1000);
    }

    /**
     * Removing queued messages drops ticks posted but not yet handled. The fields still point at
     * the cancelled objects until startPlayback's next run replaces them, which is harmless
     * because they are never reused.
     */
    private void cancelOsdTimer() {
        if (osdHandler != null) {
            osdHandler.removeMessages(161);
        }
        if (osdTimer != null) {
            osdTimer.cancel();
        }
        if (osdTimerTask != null) {
            osdTimerTask.cancel();
        }
    }

    /**
     * Drives the overlay on the playback surface. Clearing the animation first means only state
     * 101 leaves it running, and an unknown state does nothing beyond that clear. In state 102 a
     * null or empty msg becomes empty text.
     */
    private void setLoadingState(int state, String msg) {
        ivLoadingAnim.clearAnimation();
        switch (state) {
            case 100: // 全部隐藏
                ivLoadingAnim.setVisibility(View.GONE);
                tvLoadingHint.setVisibility(View.GONE);
                ivLoadingPlay.setVisibility(View.GONE);
                break;
            case 101: // 加载中
                ivLoadingAnim.startAnimation(loadingAnimation);
                ivLoadingAnim.setVisibility(View.VISIBLE);
                tvLoadingHint.setVisibility(View.GONE);
                ivLoadingPlay.setVisibility(View.GONE);
                break;
            case 102: // 显示错误信息
                msg = TextUtils.isEmpty(msg) ? "" : msg;
                ivLoadingAnim.setVisibility(View.GONE);
                tvLoadingHint.setText(msg);
                tvLoadingHint.setVisibility(View.VISIBLE);
                ivLoadingPlay.setVisibility(View.GONE);
                break;
            case 103: // 显示播放按钮
                ivLoadingAnim.setVisibility(View.GONE);
                tvLoadingHint.setVisibility(View.GONE);
                ivLoadingPlay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The single dialog is only dismissed here, never dropped, so showQueryDialog can reuse it.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reached only through the player's success message. playState becomes 3 before the OSD timer
     * starts, so its immediate first tick already passes the state check. It re-enables the
     * buttons that stop, pause and failure disabled, and shows progress on the ruler of the
     * selected source.
     */
    private void onPlaybackStarted() {
        playState = 3;

        setLoadingState(100, null);

        if (soundOn) {
            enableSound();
        } else {
            disableSound();
        }

        startOsdTimer();

        svPlayback.setEnabled(true);

        setLoadingState(100, null);

        viewPlaybackControl.setVisibility(View.VISIBLE);
        ibPlaybackPause.setImageResource(R.drawable.selector_player_control_stop);

        if (!isCloudSource) {//设备
            tfbDeviceRecordList.showPlaybackProgress();
        } else {
            tfbCloudRecordList.showPlaybackProgress();
        }

        ibPlaybackSound.setEnabled(true); // 开启声音按钮
        ibPlaybackCapture.setEnabled(true); // 设置截图状态
        ibPlaybackRecord.setEnabled(true); // 设置录像状态
    }

    /**
     * The pause button is left enabled so a stopped, paused or failed playback can still be
     * restarted from it.
     */
    private void disableAllControls() {
        ibPlaybackSound.setEnabled(false);
        ibPlaybackCapture.setEnabled(false);
        ibPlaybackRecord.setEnabled(false);
    }

    /**
     * State 2 makes both the pause button and the play overlay start a fresh playback. The OSD
     * timer is cancelled because no playback is running.
     */
    private void onPlayFailed(ErrorInfo errorInfo) {
        playState = 2;
        String msg = "";
        cancelOsdTimer();


        // Other codes show the description followed by the code, e.g. code 500 gives
        // "description(500)"; codes 400035 and 400036 replace that with a fixed prompt and open
        // the verification dialog.
        if (errorInfo != null) {
            int errorCode = errorInfo.errorCode;
            Log.e("CameraPlaybackActivity", errorCode + "---" + errorInfo.description + "---" + errorInfo.sulution);
            msg = errorInfo.description + "(" + errorCode + ")";
            // 设备需要验证码或验证码错误
            if (errorCode == 400035
                    || errorCode == 400036) {
                msg = "设备已加密，请输入设备验证码(" + errorCode + ")";
                showVerifyCodeDialog();
            }
        } else {
            msg = "回放失败！";
        }
        setLoadingState(102, msg);
        ibPlaybackPause.setImageResource(R.drawable.selector_player_control_play);

        disableAllControls();
    }

    /**
     * Shows either the ruler or the "no records" text, never both; called after each device query.
     */
    private void setDeviceRecordVisible(boolean isRecordExist) {
        if (isRecordExist) {
            tfbDeviceRecordList.setVisibility(View.VISIBLE);
            tvNoDeviceRecords.setVisibility(View.GONE);
        } else {
            tfbDeviceRecordList.setVisibility(View.GONE);
            tvNoDeviceRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cloud counterpart, called after each cloud query.
     */
    private void setCloudRecordVisible(boolean isRecordExist) {
        if (isRecordExist) {
            tfbCloudRecordList.setVisibility(View.VISIBLE);
            tvNoCloudRecords.setVisibility(View.GONE);
        } else {
            tfbCloudRecordList.setVisibility(View.GONE);
            tvNoCloudRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the selected source's tab, greys the other and shows only that source's panel.
     * Ruler touches change isCloudSource without calling this; only the two tab clicks refresh the
     * tabs.
     */
    private void updateRecordSourceTabs() {
        if (isCloudSource) {
            ivCloudRecord.setImageResource(R.drawable.btn_cloud_record_sel);
            tvCloudRecord.setTextColor(getResources().getColor(R.color.blue));

            ivDeviceRecord.setImageResource(R.drawable.btn_device_record);
            tvDeviceRecord.setTextColor(getResources().getColor(R.color.gray_dark));

            llCloud.setVisibility(View.VISIBLE);
            llDevice.setVisibility(View.GONE);

        } else {
            ivDeviceRecord.setImageResource(R.drawable.btn_device_record_sel);
            tvDeviceRecord.setTextColor(getResources().getColor(R.color.blue));

            ivCloudRecord.setImageResource(R.drawable.btn_cloud_record);
            tvCloudRecord.setTextColor(getResources().getColor(R.color.gray_dark));

            llDevice.setVisibility(View.VISIBLE);
            llCloud.setVisibility(View.GONE);

        }
    }

    /**
     * Any showing dialog is dismissed before the one instance is reused, so the two queries
     * started by queryAllRecords share a single dialog and the later onQueryStart sets its
     * message.
     */
    private void showQueryDialog(String msg) {
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * Dismissing before showing keeps a second tap from stacking dialogs. The callback is created
     * once, with the picker, and writes straight to cloudCalendar; a null pick changes nothing.
     */
    private void showCloudDatePicker() {
        if (cloudDatePicker != null) {
            cloudDatePicker.dismiss();
        }
        if (cloudDatePicker == null) {
            cloudDatePicker = new RecordDatePickerDialog(CameraPlaybackActivity.this, new RecordDatePickerDialog.DatePickCallback() {
                @Override
                public void onDatePicked(Calendar cal) {
                    if (cal == null) {
                        return;
                    }
                    cloudCalendar = cal;
                    String title = dateFormat.format(cloudCalendar.getTime());
                    tvCloudDateTitle.setText(title);

                    queryCloudRecords();
                }
            });
        }
        cloudDatePicker.show();
    }

    /**
     * Same as the cloud picker, but for deviceCalendar, the device title and the device query.
     */
    private void showDeviceDatePicker() {
        if (deviceDatePicker != null) {
            deviceDatePicker.dismiss();
        }
        if (deviceDatePicker == null) {
            deviceDatePicker = new RecordDatePickerDialog(CameraPlaybackActivity.this, new RecordDatePickerDialog.DatePickCallback() {
                @Override
                public void onDatePicked(Calendar cal) {
                    if (cal == null) {
                        return;
                    }
                    deviceCalendar = cal;
                    String title = dateFormat.format(deviceCalendar.getTime());
                    tvDeviceDateTitle.setText(title);

                    queryDeviceRecords();
                }
            });
        }
        deviceDatePicker.show();
    }

    /**
     * With no player it returns without touching playState. Otherwise the state becomes 2 and the
     * play button shows. The OSD timer keeps running, but its ticks fail the state-3 check.
     */
    private void stopPlayback() {
        Log.e("CameraPlaybackActivity", "stopPlayback......");
        if (player == null) {
            return;
        }
        player.stopPlayback();
        playState = 2;
        setLoadingState(103, null);
        ibPlaybackPause.setImageResource(R.drawable.selector_player_control_play);
        disableAllControls();
    }

    /**
     * State 4 makes both the pause button and the play overlay call resumePlayback instead of
     * starting anew.
     */
    private void pausePlayback() {
        Log.e("CameraPlaybackActivity", "pausePlayback......");
        if (player == null) {
            return;
        }
        player.pausePlayback();
        playState = 4;
        setLoadingState(103, null);
        ibPlaybackPause.setImageResource(R.drawable.selector_player_control_play);
        disableAllControls();
    }

    /**
     * State 3 is set at once, without waiting for a player message. The OSD timer is not restarted
     * because pausing left it running.
     */
    private void resumePlayback() {
        Log.e("CameraPlaybackActivity", "resumePlayback......");
        if (player == null) {
            return;
        }
        player.resumePlayback();
        playState = 3;
        setLoadingState(100, null);
        ibPlaybackPause.setImageResource(R.drawable.selector_player_control_stop);
        ibPlaybackSound.setEnabled(true);
        ibPlaybackCapture.setEnabled(true);
        ibPlaybackRecord.setEnabled(true);
    }

    /**
     * Only shows the loading overlay; playState is left as it was, so the pause button still
     * pauses.
     */
    private void seekPlayback(Calendar cal) {
        Log.e("CameraPlaybackActivity", "seekPlayback......");
        if (player == null) {
            return;
        }
        player.seekPlayback(cal);

        setLoadingState(101, null);
    }


    /**
     * Worked example: 1080 × 1920 pixels at density 3.0 in portrait gives densityOffset 75 and
     * screenH 1845. The requested height is (int) (1080 × 0.5625) = 607.
     */
    private void updatePlayViewLayout() {
        int screenW = screenWidth;
        int screenH = (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                (screenHeight - densityOffset) : screenHeight;

        RelativeLayout.LayoutParams params = Utils.getPlayViewLp(0.5625, orientation, screenWidth,
                (int) (screenWidth * 0.5625f), screenW, screenH);
        svPlayback.setLayoutParams(params);
    }

    /**
     * Created on first need, cleared on later showings. Confirm restarts playback with the new
     * code; cancel leaves the failure message on screen.
     */
    private void showVerifyCodeDialog() {
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new VerifyCodeDialog(this, new VerifyCodeCallback() {
                @Override
                public void onConfirm() {
                    verifyCode = verifyCodeDialog.getVerifyCode();
                    startPlayback();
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
     * A loading or running playback is stopped first, so the player is never asked to start while
     * already busy. The network check comes before playState changes, so without a network the
     * state is whatever stop left. The verification code, handler and surface are set again on
     * every call, because each may have changed since the player was created.
     */
    private void startPlayback() {
        Log.e("CameraPlaybackActivity", "startPlayback......");
        // 设备信息为空，直接退出
        if (cameraInfo == null) {
            return;
        }

        if (playState == 1 || playState == 3) {
            stopPlayback();
        }

        // 网络不可用
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            setLoadingState(102, "回放失败，请检查您的网络");
            return;
        }

        playState = 1;
        setLoadingState(101, null);

        if (player == null) {
            player = HikkanOpenSDK.getInstance().createPlayer(cameraInfo.deviceSerial, cameraInfo.chanNum);
            Log.e("CameraPlaybackActivity", "Playback createPlayer......");
        }

        Log.i("CameraPlaybackActivity", "VerifyCode set: " + !TextUtils.isEmpty(verifyCode));
        player.setPlayVerifyCode(verifyCode);
        player.setHandler(playbackHandler);
        player.setSurfaceHolder(surfaceHolder);

        // The callback covers the request itself: onError sets state 2 and shows the error text,
        // while onSuccess only switches the pause icon. State 3 and the controls come later, from
        // playbackHandler's success message.
        if (isCloudSource) {
            if (cloudRecordFile != null) {
                player.startPlayback(cloudRecordFile, new IHikkanCallback() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "回放失败！";
                        }
                        playState = 2;
                        setLoadingState(102, errorMessage + "(" + errorCode + ")");
                    }

                    @Override
                    public void onSuccess(int successCode, Object successObject) {
                        if (successCode == Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_PLAYBACK) {
                            Log.i("CameraPlaybackActivity", "调用回放成功！");
                            ibPlaybackPause.setImageResource(R.drawable.selector_player_control_stop);
                        }
                    }
                });
            }
        } else {
            if (deviceRecordFile != null) {
                player.startPlayback(deviceRecordFile, new IHikkanCallback() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "回放失败！";
                        }
                        playState = 2;
                        setLoadingState(102, errorMessage + "(" + errorCode + ")");
                    }

                    @Override
                    public void onSuccess(int successCode, Object successObject) {
                        if (successCode == Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS_PLAYBACK) {
                            Log.i("CameraPlaybackActivity", "调用回放成功！");
                            ibPlaybackPause.setImageResource(R.drawable.selector_player_control_stop);
                        }
                    }
                });
            }
        }
    }

    /**
     * onQueryStart shows the shared dialog. The result stops any playback, whichever source is
     * selected, then draws each file as a ruler item tagged 1, where device items use 2. For
     * example, a file from 10:00 to 10:30 becomes one item spanning those two millisecond times.
     * No cloud file is preselected; cloudRecordFile changes only on a cloud ruler touch.
     */
    private void queryCloudRecords() {
        cloudRecordQuerier.queryRecords(cameraInfo.deviceSerial, cameraInfo.chanNum, cloudCalendar, new CloudRecordQuerier.CloudRecordQueryCallback() {
            @Override
            public void onRecordsQueried(List<CloudRecordFilesInOneHour> queriedRecordList, List<EZCloudRecordFile> queriedCloudRecordFiles) {
                stopPlayback(); // 停止回放

                cloudRecordQuerier.finishQuery();
                if (queriedCloudRecordFiles != null && queriedCloudRecordFiles.size() > 0) {
                    ArrayList<TimeShaftItem> items = new ArrayList<TimeShaftItem>();
                    for (final EZCloudRecordFile updateRecordFile : queriedCloudRecordFiles) {
                        final TimeShaftItem item = new TimeShaftItem(updateRecordFile.getStartTime().getTimeInMillis(),
                                updateRecordFile.getStopTime().getTimeInMillis(), 1);
                        items.add(item);
                    }
                    tfbCloudRecordList.setTimeShaftItems(items);
                    setCloudRecordVisible(true);
                } else {
                    setCloudRecordVisible(false);
                }
                dismissLoadingDialog();
            }

            @Override
            public void onQueryStart() {
                showQueryDialog("正在查询...");
            }
        });
    }

    /**
     * Playback is stopped only when the device source is selected. When files exist, the file
     * found for the first file's start time becomes deviceRecordFile; if none is found, the ruler
     * is hidden even though it was just filled.
     */
    private void queryDeviceRecords() {
        deviceRecordQuerier.queryRecords(cameraInfo.deviceSerial, cameraInfo.chanNum,
                deviceCalendar, new DeviceRecordQuerier.DeviceRecordQueryCallback() {

                    @Override
                    public void onRecordsQueried(List<DeviceRecordFilesInOneHour> queriedRecordList, List<EZDeviceRecordFile> queriedDeviceRecordFiles) {
                        if (!isCloudSource) {
                            stopPlayback();
                        }
                        if (queriedDeviceRecordFiles != null && queriedDeviceRecordFiles.size() > 0) {
                            ArrayList<TimeShaftItem> items = new ArrayList<TimeShaftItem>();
                            for (final EZDeviceRecordFile updateRecordFile : queriedDeviceRecordFiles) {
                                final TimeShaftItem item = new TimeShaftItem(updateRecordFile.getStartTime().getTimeInMillis(),
                                        updateRecordFile.getStopTime().getTimeInMillis(), 2);
                                items.add(item);
                            }

                            tfbDeviceRecordList.setTimeShaftItems(items);

                            // The first queried file's start time is used to pick the initial
                            // device file. A later touch on the device ruler picks the file that
                            // covers the touched time.
                            EZDeviceRecordFile recordFile = deviceRecordQuerier.findRecordFile(queriedDeviceRecordFiles.get(0).getStartTime());
                            if (recordFile != null) {
                                deviceRecordFile = recordFile;
                                setDeviceRecordVisible(true);
                            } else {
                                setDeviceRecordVisible(false);
                            }
                        } else {
                            setDeviceRecordVisible(false);
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onQueryStart() {
                        showQueryDialog("正在查询数据...");
                    }
                });
    }

    /**
     * Both queries start together and report back independently through their own callbacks.
     */
    private void queryAllRecords() {
        queryCloudRecords();
        queryDeviceRecords();
    }

    /**
     * Touching either ruler also switches isCloudSource to that ruler's source, without refreshing
     * the tabs.
     */
    private void setupTimeShaftListeners() {
        tfbCloudRecordList.setTimerShaftLayoutListener(new TimerShaftBar.TimeShaftLayoutListener() {
            @Override
            public void onTimeChanged(Calendar cal) {
                if (!isCloudSource) {
                    isCloudSource = true;
                }
                // Both bounds are inclusive. With a loaded file from 10:00 to 10:30, a touch at
                // 10:15 or at exactly 10:30 only seeks. A touch at 11:00 looks up a new file, and
                // nothing happens if none covers 11:00.
                if (cloudRecordFile != null &&
                        cloudRecordFile.getStartTime().getTimeInMillis() <= cal.getTimeInMillis() &&
                        cloudRecordFile.getStopTime().getTimeInMillis() >= cal.getTimeInMillis()) {
                    seekPlayback(cal);
                } else {
                    EZCloudRecordFile recordFile = cloudRecordQuerier.findRecordFile(cal);
                    if (recordFile != null) {
                        cloudRecordFile = recordFile;
                        startPlayback();
                    }
                }
            }
        });

        tfbDeviceRecordList.setTimerShaftLayoutListener(new TimerShaftBar.TimeShaftLayoutListener() {
            @Override
            public void onTimeChanged(Calendar cal) {
                if (isCloudSource) {
                    isCloudSource = false;
                }
                // The querier picks the device file covering the touched time, and playback restarts
                // from that time to the file's end; if no file covers it, nothing happens.
                EZDeviceRecordFile recordFile = deviceRecordQuerier.findRecordFile(cal);
                if (recordFile != null) {
                    // For example, a covering file from 09:00 to 09:45 touched at 09:20 plays from
                    // 09:20 to 09:45.
                    deviceRecordFile = new EZDeviceRecordFile(cal, recordFile.getStopTime());
                    startPlayback();
                }
            }
        });
    }


    private void initData() {
        cameraInfo = (Hikkan_CameraInfo) getIntent().getSerializableExtra("intent_camera_info");
        // finish() only schedules the close and execution continues, so the lines below still run;
        // onCreate then checks cameraInfo again before building the views.
        if (cameraInfo == null) {
            ToastUtil.show(this, "设备信息为空！");
            finish();
        }

        // The display metrics are taken at creation in whatever orientation the activity starts
        // in.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityOffset = (int) Math.ceil(dm.density * 25);


        loadingAnimation = AnimationUtils.loadAnimation(CameraPlaybackActivity.this, R.anim.dialog_loading_animation);

        cloudRecordQuerier = new CloudRecordQuerier();
        deviceRecordQuerier = new DeviceRecordQuerier();

    }

    /**
     * Keeps the screen on while this window is shown. Registering this activity as the surface
     * callback is what fills surfaceHolder. The controls stay hidden until the first playback
     * starts.
     */
    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        titleView.setText(getResources().getText(R.string.camera_playback));

        svPlayback.getHolder().addCallback(this);

        updatePlayViewLayout();

        viewPlaybackControl.setVisibility(View.GONE);

        setLoadingState(100, null);

        tvCloudDateTitle.setText(dateFormat.format(cloudCalendar.getTime()));
        tvDeviceDateTitle.setText(dateFormat.format(deviceCalendar.getTime()));

        updateRecordSourceTabs();

        setupTimeShaftListeners();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_playback);
        // Binding must precede initView, which uses the bound views. initView also installs the
        // ruler listeners before queryAllRecords fills the rulers.
        ButterKnife.bind(this);
        initData();
        // 设备信息为空时已结束页面
        if (cameraInfo == null) {
            return;
        }
        initView();

        queryAllRecords();
    }




    @Override
    protected void onDestroy() {
        // The player is stopped before the SDK releases it.
        stopPlayback();
        HikkanOpenSDK.getInstance().releasePlayer();
        // The OSD timer is cancelled, pending ticks are removed and the handler is cleared after
        // the player is stopped and released, so no tick runs on and none reaches a released player.
        cancelOsdTimer();
        if (osdHandler != null) {
            osdHandler.removeMessages(161);
            osdHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A running playback (states 1 and 3, as for the pause button) is paused rather than
        // stopped, so state 4 lets the pause button resume it. A stopped one stays in state 2, so
        // the pause button starts it anew. onResume does not resume automatically; the user taps
        // play.
        if (playState == 3 || playState == 1) {
            // Pausing sets state 4, so on return the play overlay calls resumePlayback.
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only stores the holder; a new surface neither starts nor resumes playback.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field keeps the next startPlayback from handing over the holder of a
        // destroyed surface.
        surfaceHolder = null;
    }

    @OnClick({R.id.ibPlaybackPause, R.id.ibPlaybackSound, R.id.ibPlaybackCapture, R.id.ibPlaybackRecording, R.id.ibPlaybackRecord, R.id.ibPlaybackFullscreen,
            R.id.tvCloudDateTitle, R.id.llDeviceRecord, R.id.llRecordSource, R.id.ivLoadingPlay, R.id.svPlayback, R.id.tvDeviceDateTitle})
    public void onClick(View v) {
        // The two source tabs only switch isCloudSource and the tabs; they neither stop playback
        // nor re-query.
        switch (v.getId()) {
            // The on-screen play button resumes after a pause (state 4) and starts a new playback
            // after a stop.
            case R.id.ivLoadingPlay:
                if (playState == 4) {
                    resumePlayback();
                } else {
                    startPlayback();
                }
                break;
            case R.id.ibPlaybackPause:
                // Loading or playing pauses, paused resumes, and the initial or stopped state
                // starts a new playback.
                if (playState == 3 || playState == 1) {
                    pausePlayback();
                } else if (playState == 4) {
                    resumePlayback();
                } else {
                    startPlayback();
                }
                break;
            case R.id.ibPlaybackSound:
                if (soundOn) {
                    disableSound();
                } else {
                    enableSound();
                }
                break;
            case R.id.ibPlaybackFullscreen:
                break;
            case R.id.ibPlaybackCapture:
                break;
            case R.id.ibPlaybackRecord:
                break;
            case R.id.ibPlaybackRecording:
                break;
            case R.id.tvCloudDateTitle:
                showCloudDatePicker();
                break;
            case R.id.tvDeviceDateTitle:
                showDeviceDatePicker();
                break;
            case R.id.llDeviceRecord:
                if (isCloudSource) {
                    isCloudSource = false;
                    updateRecordSourceTabs();
                }
                break;
            case R.id.llRecordSource:
                if (!isCloudSource) {
                    isCloudSource = true;
                    updateRecordSourceTabs();
                }
                break;
            case R.id.svPlayback:
                // Taps toggle the controls only from state 2, 3 or 4; in the initial and loading
                // states they are ignored.
                if ((playState == 3 || playState == 4 || playState == 2)) {
                    if (viewPlaybackControl.getVisibility() == View.VISIBLE) {
                        viewPlaybackControl.setVisibility(View.GONE);
                    } else {
                        viewPlaybackControl.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

}
