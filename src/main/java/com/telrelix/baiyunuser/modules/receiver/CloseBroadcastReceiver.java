package com.telrelix.baiyunuser.modules.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.app.core.common.util.ServiceController;

/**
 * Bluetooth switched off stops the lock service and its scan; switched on starts them again.
 */
public class CloseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            ServiceController.stop(context);
        } else if (state == BluetoothAdapter.STATE_ON) {
            ServiceController.start(context);
        }
    }
}
