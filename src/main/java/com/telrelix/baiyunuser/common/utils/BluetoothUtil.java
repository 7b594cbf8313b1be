/*
 * Static Bluetooth helpers that look up the adapter, check BLE support and whether Bluetooth is
 * on, and ask the system to turn it on. The Context overloads tolerate a missing adapter, while
 * isOpen(BluetoothAdapter) expects a non-null one. The three openBluetooth variants differ only in
 * where the system's result goes: nowhere, an Activity or a Fragment.
 */
package com.telrelix.baiyunuser.common.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;

public class BluetoothUtil {

    /**
     * 获取蓝牙适配器
     *
     * @param ctx
     * @return
     */
    public static BluetoothAdapter getBluetoothAdapter(Context ctx) {
        BluetoothManager mBluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService can return null, so callers receive null here instead of an exception.
        return mBluetoothManager == null ? null : mBluetoothManager.getAdapter();
    }

    /**
     * 检查设备是否支持蓝牙BLE
     *
     * @param ctx
     * @return
     */
    public static boolean isSupportBle(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 蓝牙适配器是否打开
     *
     * @param adapter
     * @return
     */
    public static boolean isOpen(BluetoothAdapter adapter) {
        // Throws on a null adapter; use isOpen(Context) when the adapter may be missing.
        return adapter.isEnabled();
    }

    /**
     * 检查蓝牙是否打开
     *
     * @param ctx
     * @return
     */
    public static boolean isOpen(Context ctx) {
        BluetoothAdapter adapter = getBluetoothAdapter(ctx);
        // A missing manager or adapter counts as closed.
        return adapter == null ? false : adapter.isEnabled();
    }

    /**
     * 没有回调打开蓝牙
     *
     * @param ctx
     */
    public static void openBluetooth(Context ctx) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Needed because ctx may not be an Activity, and starting an activity from such a context
        // without this flag throws; the user's choice is not reported back.
        enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(enableBtIntent);
    }

    /**
     * 用activity引导打开蓝牙
     *
     * @param act
     * @param requestCode
     */
    public static void openBluetooth(Activity act, int requestCode) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's choice arrives in act.onActivityResult with this requestCode.
        act.startActivityForResult(enableBtIntent, requestCode);
    }


    /**
     * 用fragment引导打开蓝牙
     *
     * @param fragment
     * @param requestCode
     */
    public static void openBluetooth(Fragment fragment, int requestCode) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's choice arrives in the fragment's onActivityResult with this requestCode.
        fragment.startActivityForResult(enableBtIntent, requestCode);
    }

}
