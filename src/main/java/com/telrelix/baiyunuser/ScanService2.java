/*
 * Runs a foreground service that starts a BLE scan through FFBleScanManager, with this service as
 * the scan callback; onScan only logs each result's address and advertising RSSI. openLock and
 * connectLock keep a per-address gate in deviceCanOpenState and the created peripherals in
 * devices. Both build a CommandBiz for the device, and the handshake replies come back through
 * onMessage, which updates the gate and posts a sticky OpenLockResultEvent. A successful connect
 * starts a 500 ms RSSI poll that a disconnect stops. onDestroy stops the scan and schedules
 * BaiyunJobService.
 */
package com.telrelix.baiyunuser;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telrelix.baiyunuser.common.event.BeaconEvent;
import com.telrelix.baiyunuser.common.event.OpenLockEvent;
import com.telrelix.baiyunuser.common.event.OpenLockResultEvent;
import com.telrelix.baiyunuser.common.utils.ByteUtil;
import com.telrelix.baiyunuser.common.utils.CommandBiz;
import com.telrelix.baiyunuser.modules.home.ui.BaiyunJobService;
import com.talnolin.mis.ffair.comp.ble.FFBLECallback;
import com.talnolin.mis.ffair.comp.ble.FFBLEResult;
import com.talnolin.mis.ffair.comp.ble.FFBleScanManager;
import com.talnolin.mis.ffair.comp.ble.FFPeripheral;
import com.talnolin.mis.ffair.comp.ble.FFScanDevice;
import com.talnolin.mis.ffair.util.log.FFLog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements FFScanCallback so the scan started in onCreate reports to onScan and onScanStop.
 */
public class ScanService2 extends Service implements CommandBiz.MessageCallback, FFBleScanManager.FFScanCallback {

    private CommandBiz commandBiz;
    private Handler mHandler = new Handler();
    //连接距离单位：m
    private static final int CONNECT_DISTANCE = 5;
    //开锁距离单位：m
    private static final int OPEN_DISTANCE = 2;
    /**
     * Holds only the latest RSSI poll started by updateRSSI; the disconnect branch removes this
     * one.
     */
    private UpdateRSSIRunnable updateRSSIRunnable;
    private boolean isNoDevices = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FFLog.d("start ScanService....");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, a background-started service must enter the foreground, with a
            // notification that has a channel and a small icon.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("scan_service", "开门服务", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "scan_service").setSmallIcon(R.mipmap.ic_launcher).build());
        }
        //注册EventBus
        EventBus.getDefault().register(this);
        // init is called before startScan on the same singleton. The filter array is empty and
        // this service is the callback.
        FFBleScanManager.getInstance().init(this);
        FFBleScanManager.getInstance().startScan(new String[]{}, 0L, this);
    }

    /**
     * A missing entry or true lets connectLock and openLock proceed for that address; false stops
     * them until the entry is reset or the map is cleared.
     */
    private HashMap<String, Boolean> deviceCanOpenState = new HashMap<>();
    private HashMap<String, FFPeripheral> devices = new HashMap<>();

    @Subscribe
    public void onOpenLock(OpenLockEvent event) {
        FFLog.d("-----------onOpenLock-----------");
        deviceCanOpenState.clear();
        // An OpenLockEvent resets every gate and forgets every stored peripheral.
        devices.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Needs a commandBiz from an earlier connectLock or openLock. The delayed runnable reads the
     * field 500 ms later, so it uses whichever CommandBiz is current by then.
     */
    private void sendOpenCommand() {
        if (commandBiz != null) {
            commandBiz.openNotify();
            //等待0.5秒后读取随机数
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commandBiz.readRandom();
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FFLog.d("stop ScanService....");
        // Stops the scan begun in onCreate before the restart job is scheduled.
        FFBleScanManager.getInstance().stopScan();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id 1 may run BaiyunJobService between 500 and 3000 ms after this point; the
            // result code is only logged.
            JobInfo jobInfo = new JobInfo.Builder(1, new ComponentName(getPackageName(), BaiyunJobService.class.getName()))
                    .setMinimumLatency(500) //执行的最小延迟时间
                    .setOverrideDeadline(3000)  //执行的最长延时时间
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)   //网络条件
                    .setRequiresCharging(false) //是否为充电状态
                    .setRequiresDeviceIdle(false)
                    .build();
            int code = jobScheduler.schedule(jobInfo); //开始定时执行该系统任务
            FFLog.d("jobScheduler.schedule = " + code);
        }
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns at once when the address is blocked. Otherwise it reuses the stored peripheral or
     * creates one with a fixed RSSI of -59, replaces the shared commandBiz, requests a connect and
     * stores the peripheral under the device address.
     */
    private synchronized void connectLock(BluetoothDevice bluetoothDevice, boolean needOpen) {
        String address = bluetoothDevice.getAddress();
        if (deviceCanOpenState.get(address) == null || deviceCanOpenState.get(address)) {
            FFPeripheral peripheral = devices.get(address);
            if (peripheral == null) {
                peripheral = new FFPeripheral(bluetoothDevice, -59, null);
            }
            commandBiz = new CommandBiz(peripheral, this);
            peripheral.connect(new FFBLECallback() {
                @Override
                public void success(FFBLEResult ffbleResult) {
                    switch (ffbleResult.getState()) {
                        case 1:
                            FFLog.d("设备已连接");
                            FFLog.d(ffbleResult.toString());
                            // updateRSSI finds the peripheral in devices, so the poll depends on
                            // the put that follows the connect request.
                            updateRSSI(address);
                            break;
                        case 2:
                            FFLog.d("设备连接已断开");
                            // Removes only the poll held in updateRSSIRunnable.
                            mHandler.removeCallbacks(updateRSSIRunnable);
                            break;
                        case 3:
                            FFLog.d("设备正在连接中");
                            break;
                    }
                }

                @Override
                public void error(FFBLEResult ffbleResult) {
                }
            }, this);
            devices.put(address, peripheral);
        }
    }

    /**
     * A connected peripheral has its address blocked before the handshake starts, so repeated
     * calls do not send a second open. An unconnected one is handed to connectLock with needOpen
     * true.
     */
    private synchronized void openLock(BluetoothDevice bluetoothDevice) {
        String address = bluetoothDevice.getAddress();
        if (deviceCanOpenState.get(address) == null || deviceCanOpenState.get(address)) {
            FFPeripheral peripheral = devices.get(address);
            if (peripheral == null) {
                peripheral = new FFPeripheral(bluetoothDevice, -59, null);
            }
            commandBiz = new CommandBiz(peripheral, this);
            if (peripheral.isConnected()) {//设备已连接
                //设备开锁状态变为false
                deviceCanOpenState.put(address, false);
                sendOpenCommand();
            } else {

                connectLock(bluetoothDevice, true);
            }
        }
    }

    /**
     * Replaces updateRSSIRunnable with a new poll. A null peripheral makes that poll end after its
     * first run.
     */
    private void updateRSSI(String address) {
        FFPeripheral peripheral = devices.get(address);
        updateRSSIRunnable = new UpdateRSSIRunnable(mHandler, peripheral);
        mHandler.post(updateRSSIRunnable);
    }

    /**
     * Resets every gate, forgets every stored peripheral and posts a sticky BeaconEvent(false) for
     * later subscribers.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            FFLog.e("没有扫描到设备");
            //清空已扫描到的设备、已连接的设备
            deviceCanOpenState.clear();
            devices.clear();
            EventBus.getDefault().postSticky(new BeaconEvent(false));
        }
    };

    @Override
    public void onMessage(String address, int type, Object message) {
        FFPeripheral peripheral = devices.get(address);
        switch (type) {
            case CommandBiz.TYPE_RANDOM:
                final byte[] random = (byte[]) message;
                FFLog.d("获取到随机数：", ByteUtil.bytesToHex(random));
                commandBiz.openLock(random);
                break;
            case CommandBiz.TYPE_OPEN_LOCK:
                boolean result = (boolean) message;
                if (result) {
                    FFLog.d("开锁成功");
                    deviceCanOpenState.put(address, false);
                } else {
                    FFLog.d("开锁失败");
                    deviceCanOpenState.put(address, true);
                }
                EventBus.getDefault().postSticky(new OpenLockResultEvent(result));
                break;
        }
    }

    @Override
    public void onScan(FFScanDevice ffScanDevice) {
        FFLog.d("address:" + ffScanDevice.device.getAddress() + ",rssi:" + ffScanDevice.advertisingRSSI);
    }

    @Override
    public void onScanStop() {
    }

    /**
     * Static, so it holds only the handler and peripheral. It requests an RSSI read and re-posts
     * itself every 500 ms until removed from the handler.
     */
    private static class UpdateRSSIRunnable implements Runnable {
        private FFPeripheral peripheral;
        private Handler handler;

        public UpdateRSSIRunnable(Handler handler, FFPeripheral peripheral) {
            this.handler = handler;
            this.peripheral = peripheral;
        }

        @Override
        public void run() {
            if (peripheral != null) {
                peripheral.readRSSI(new FFBLECallback() {
                                        @Override
                                        public void success(FFBLEResult ffbleResult) {
                                            FFLog.d("readRSSI...success：rssi=" + ffbleResult.getAdvertisingRSSI());
                                        }

                                        @Override
                                        public void error(FFBLEResult ffbleResult) {

                                        }
                                    }
                );
                handler.postDelayed(this, 500);
            }
        }
    }
}
