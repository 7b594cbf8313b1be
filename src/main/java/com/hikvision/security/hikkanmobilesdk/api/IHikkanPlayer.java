/*
 * Declares the playback controls of a player: live preview, playback of device or cloud record
 * files or of a time range, pause, resume and seek, voice talk, sound on and off, local recording
 * to a stream callback or to a file, snapshot capture and stream traffic. Starting live preview,
 * record-file playback and voice talk reports through an IHikkanCallback. The remaining controls
 * return a boolean or a value at once. A SurfaceHolder and a Handler are passed in through
 * setters.
 */
package com.hikvision.security.hikkanmobilesdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

/**
 * startPlayback has three overloads, chosen by argument type. One takes a device record file and
 * one takes a cloud record file, both with a callback. The third takes a start and end time and
 * returns a boolean.
 */
public interface IHikkanPlayer {

    /**
     * 开始预览
     * @param  callback cb 回调
     */
    void startRealPlay(IHikkanCallback callback);

    /**
     * 停止预览
     */
    boolean stopRealPlay();

    /**
     * 开始播放录像-设备录像
     *
     * @param recordFile 录像文件<code>EZDeviceRecordFile</code>
     */
    void startPlayback(EZDeviceRecordFile recordFile, IHikkanCallback callback);

    /**
     * 停止播放录像
     */
    boolean stopPlayback();

    /**
     * 暂停播放录像
     */
    boolean pausePlayback();

    /**
     * 恢复播放录像
     */
    boolean resumePlayback();

    /**
     * 开始播放录像-云录像
     *
     * @param recordFile 录像文件<code>EZCloudRecordFile</code>
     */
    void startPlayback(EZCloudRecordFile recordFile, IHikkanCallback callback);

    /**
     * 当前播放时间戳
     */
    Calendar getOSDTime();

    /**
     * 开启语音对讲
     */
    void startVoiceTalk(IHikkanCallback callback);

    /**
     * 关闭语音对讲
     */
    boolean stopVoiceTalk();

    /**
     * 设置声音开启
     */
    boolean openSound();


    /**
     * 设置声音关闭
     */
    boolean closeSound();

    /**
     * 获取流量
     */
    long getStreamFlow();

    /**
     * 本地录制开始
     */
    boolean startLocalRecord(EZOpenSDKListener.EZStandardFlowCallback callback);

    /**
     * 本地录制开始
     */
    boolean startLocalRecordWithFile(String filePath);

    /**
     * 本地录制结束
     */
    boolean stopLocalRecord();

    /**
     * 图片抓拍
     */
    Bitmap capturePicture();


    /**
     * 开启SD卡存储录像播放
     */
    boolean startPlayback(Calendar startTime, Calendar endTime);

    /**
     * 拖动至指定位置
     */
    boolean seekPlayback(Calendar time);

    /**
     * 设置SurfaceHolder
     */
    boolean setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setVoiceTalkStatus(boolean isOnVoiceTalk);

    boolean setHandler(Handler handler);

    void setPlayVerifyCode(String newVerifyCode);
}
