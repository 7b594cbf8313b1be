/*
 * Keeps a muted, looping MediaPlayer running and registers a TimeChangeReceiver for two
 * time-change action strings while the service exists; onDestroy unregisters the receiver and
 * releases the player, and binding is not supported.
 */
package com.telrelix.baiyunuser.modules.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import shared.tools.log.core.output.printer.Logger;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.modules.receiver.TimeChangeReceiver;

/**
 * 监视本地时间是否被修改
 */

public class TimeChangeService extends Service {
    TimeChangeReceiver timeChangeReceiver;
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.notice("启动TimeChangeService服务");
        initPlayer();
        timeChangeReceiver = new TimeChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_TIME_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        this.registerReceiver(timeChangeReceiver, intentFilter);
    }

    private void initPlayer() {
        // A silent looping player. create() already prepares it, so the prepared listener may not
        // fire; playback starts here.
        mediaPlayer = MediaPlayer.create(this, R.raw.aaa);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0,0);
        mediaPlayer.start();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mPlayer) {
                mPlayer.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                Logger.info("mediaPlayer...onError");
                // Returning false marks the error as unhandled, so MediaPlayer goes on to call its
                // completion listener, and none is set here.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(timeChangeReceiver);
        releasePlayer();
    }

    private void releasePlayer() {
        // The null check and the reset to null make a second release call do nothing instead of
        // touching a released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
