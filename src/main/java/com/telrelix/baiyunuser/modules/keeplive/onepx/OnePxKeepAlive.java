package com.telrelix.baiyunuser.modules.keeplive.onepx;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers OnePxReceiver for the screen's broadcasts while the lock service runs.
 */
public class OnePxKeepAlive {
    private static final OnePxKeepAlive INSTANCE = new OnePxKeepAlive();
    private OnePxReceiver receiver;

    public static OnePxKeepAlive getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new OnePxReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public void detach(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
