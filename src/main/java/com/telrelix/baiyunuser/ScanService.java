/*
 * Ranges beacons through AltBeacon, takes the nearest beacon of each ranging pass and runs a
 * per-address gate that decides whether to connect to, open or release the lock at that beacon's
 * Bluetooth address. The maps deviceCanOpenState and devices are shared by the range notifier, the
 * connect callback, CommandBiz's onMessage, clearRunnable and onOpenLock. An address is blocked
 * once an open starts or succeeds. It is unblocked when the nearest beacon is ranged beyond
 * CONNECT_DISTANCE, when an open fails, or when the maps are cleared. The open handshake runs
 * openNotify, then readRandom 500 ms later, then openLock with the returned random, and ends in a
 * sticky OpenLockResultEvent.
 */
package com.telrelix.baiyunuser;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.telrelix.baiyunuser.common.event.BeaconEvent;
import com.telrelix.baiyunuser.common.event.OpenLockEvent;
import com.telrelix.baiyunuser.common.event.OpenLockResultEvent;
import com.telrelix.baiyunuser.common.utils.ByteUtil;
import com.telrelix.baiyunuser.common.utils.CommandBiz;
import com.telrelix.baiyunuser.modules.home.ui.BaiyunJobService;
import com.talnolin.mis.ffair.comp.ble.FFBLECallback;
import com.talnolin.mis.ffair.comp.ble.FFBLEResult;
import com.talnolin.mis.ffair.comp.ble.FFPeripheral;
import com.talnolin.mis.ffair.util.log.FFLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Foreground service that ranges beacons in one fixed region and, by the distance of the nearest
 * ranged beacon, connects to or opens the lock at that beacon's Bluetooth address. It also acts as
 * the CommandBiz callback for the open handshake.
 */
public class ScanService extends Service implements CommandBiz.MessageCallback {

    private BluetoothAdapter bluetoothAdapter;
    private BeaconManager beaconManager;
    private CommandBiz commandBiz;
    /**
     * Built with the no-argument constructor during service construction, so it runs on the main
     * looper. clearRunnable, updateScanTime and the delayed readRandom are all posted here, which
     * lets onDestroy cancel them in one call.
     */
    private Handler mHandler = new Handler();
    //连接距离单位：m
    private static final int CONNECT_DISTANCE = 5;
    //开锁距离单位：m
    private static final int OPEN_DISTANCE = 2;
    /**
     * Holds only the most recently posted RSSI poll; the disconnect branch of the connect callback
     * removes this one.
     */
    private UpdateRSSIRunnable updateRSSIRunnable;
    /**
     * True while nothing is ranged, so a run of empty passes posts clearRunnable once rather than
     * once per pass.
     */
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
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initBeaconManager();
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Drops pending jobs, including the id-1 job that onDestroy schedules, so it does not run
        // while this service is alive.
        jobScheduler.cancelAll();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, a service started in the background must call startForeground
            // or the system stops it; its notification needs a channel and a small icon.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("scan_service", "开门服务", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "scan_service").setSmallIcon(R.mipmap.ic_launcher).build());
        }
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * Keyed by Bluetooth address. A missing entry or true lets connectLock and openLock proceed;
     * false makes them return at once until true is put back or the map is cleared.
     */
    private HashMap<String, Boolean> deviceCanOpenState = new HashMap<>();
    /**
     * Peripherals created per address and reused on later passes, so an already connected one can
     * be opened without a new connect.
     */
    private HashMap<String, FFPeripheral> devices = new HashMap<>();

    @Subscribe
    public void onOpenLock(OpenLockEvent event) {
        FFLog.d("-----------onOpenLock-----------");
        deviceCanOpenState.clear();
        devices.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; all setup
        // happens in onCreate, so nothing else is needed here.
        return START_STICKY;
    }

    private BeaconConsumer beaconConsumer = new BeaconConsumer() {
        @Override
        public void onBeaconServiceConnect() {
            // BeaconManager is an application-wide instance, so old notifiers are removed first;
            // otherwise each pass could be handled more than once.
            beaconManager.removeAllRangeNotifiers();
            beaconManager.addRangeNotifier(new RangeNotifier() {
                @Override
                public synchronized void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                    FFLog.d("didRangeBeaconsInRegion===size:" + beacons.size());
                    ArrayList<Beacon> iBeacons = new ArrayList<>(beacons);
                    if (iBeacons.size() > 0) {
                        // A non-empty pass cancels a pending clear, so a gap of under 5 s without
                        // beacons resets nothing.
                        mHandler.removeCallbacks(clearRunnable);
                        isNoDevices = false;
                        // Ascending by estimated distance. With beacons at 4.1, 1.3 and 7.0 m, the
                        // 1.3 m beacon comes first and is opened.
                        Collections.sort(iBeacons, new Comparator<Beacon>() {
                            @Override
                            public int compare(Beacon o1, Beacon o2) {
                                double d1 = o1.getDistance(), d2 = o2.getDistance();
                                return Double.compare(d1, d2);
                            }
                        });
                        // Only the first (nearest) beacon after sorting is acted on; the others in
                        // this pass are ignored.
                        Beacon beacon = iBeacons.iterator().next();
                        double distance = beacon.getDistance();
                        FFLog.d("The first beacon " + beacon.getBluetoothName() + " I see is about " + distance + " meters away.");
                        // Boundaries: exactly 2.0 m takes the open branch, 5.0 m connects without
                        // opening, and 5.01 m falls to the release branch.
                        if (distance > OPEN_DISTANCE && distance <= CONNECT_DISTANCE) {
                            FFLog.d(beacon.getBluetoothName(), "设备进入连接区域");
                            connectLock(beacon, false);
                        } else if (distance <= OPEN_DISTANCE) {
                            FFLog.d(beacon.getBluetoothName(), "设备进入开锁区域");
                            //开锁
                            openLock(beacon);
                        } else {
                            FFLog.d(beacon.getBluetoothName(), "设备离开锁的区域");
                            //离开区域，允许再次开锁
                            deviceCanOpenState.put(beacon.getBluetoothAddress(), true);
                            //清空已连接的设备
                            for (FFPeripheral peripheral : devices.values()) peripheral.disconnect();
                            // Every peripheral is disconnected and forgotten, not only this
                            // beacon's, so the next entry into range builds a fresh FFPeripheral.
                            devices.clear();
                        }
                    } else {
                        // Only the first empty pass after a non-empty one schedules the clear;
                        // later empty passes see isNoDevices already true.
                        if (!isNoDevices) {
                            isNoDevices = true;
                            //5秒时间没有扫到设备，执行清除
                            mHandler.postDelayed(clearRunnable, 5000);
                        }
                    }
                }
            });
            try {
                // Ranging reports only beacons matching all three identifiers of this Region. A
                // RemoteException is only logged, so ranging does not start.
                beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", Identifier.parse("E2C56DB5-DFFB-4848-D2B0-60D0F5A71096"), Identifier.parse("2"), Identifier.parse("1")));
            } catch (RemoteException e) {
                FFLog.e(e, e.getMessage());
            }
        }

        // These three overrides route BeaconManager's context and bind/unbind calls through this
        // service, so its scanning service is bound under this service's context.
        @Override
        public Context getApplicationContext() {
            return ScanService.this.getApplicationContext();
        }

        @Override
        public void unbindService(ServiceConnection serviceConnection) {
            ScanService.this.unbindService(serviceConnection);
        }

        @Override
        public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
            return ScanService.this.bindService(intent, serviceConnection, i);
        }
    };

    private void initBeaconManager() {
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // 设置iBeacon格式
        beaconManager.getBeaconParsers().clear();
        // Clearing the parsers first means only this layout is used to recognise beacons; its
        // identifiers are the ones the Region filters on.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
        // 设置后台两次扫描的间隔
        beaconManager.setBackgroundBetweenScanPeriod(1000);

        // With scheduled scan jobs off, scanning runs continuously in the library's own service
        // instead of as periodic JobScheduler jobs.
        beaconManager.setEnableScheduledScanJobs(false);

        // bind is asynchronous; ranging starts only when onBeaconServiceConnect is called back.
        beaconManager.bind(beaconConsumer);

        // The first refresh runs after 300000 ms, which is 5 minutes; updateScanTime then re-posts
        // itself at the same interval.
        mHandler.postDelayed(updateScanTime, 300000);
    }

    private Runnable updateScanTime = new Runnable() {
        @Override
        public void run() {
            try {
                // Applies the current scan period settings to the running scan. A RemoteException
                // skips the re-post, which ends the 5-minute cycle.
                beaconManager.updateScanPeriods();
                mHandler.postDelayed(updateScanTime, 300000);
            } catch (RemoteException e) {
                FFLog.e(e, e.getMessage());
            }
        }
    };

    /**
     * Does nothing until some connectLock or openLock has built a commandBiz. The delayed runnable
     * reads the field when it runs, so it uses whichever CommandBiz is current 500 ms later. The
     * random comes back through onMessage as TYPE_RANDOM.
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
        beaconManager.unbind(beaconConsumer);
        // Passing null removes every pending post on this handler, including the clear, the
        // scan-period refresh, a pending readRandom and any RSSI poll.
        mHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id 1 may run BaiyunJobService between 500 and 3000 ms after this point. schedule
            // returns JobScheduler.RESULT_SUCCESS (1) or RESULT_FAILURE (0), and the result is
            // only logged.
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
     * Returns at once when the address is blocked. Otherwise it reuses or creates the peripheral,
     * replaces the shared commandBiz, starts a connect and records the peripheral. Each
     * connect-zone pass for an unblocked address calls this again. With needOpen true, reaching
     * state 1 blocks the address and starts the handshake.
     */
    private synchronized void connectLock(Beacon beacon, boolean needOpen) {
        String address = beacon.getBluetoothAddress();
        // A null entry means the address was never gated or was cleared; the unboxing second get
        // only runs when the first is non-null.
        if (deviceCanOpenState.get(address) == null || deviceCanOpenState.get(address)) {
            FFPeripheral peripheral = devices.get(address);
            if (peripheral == null) {
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(beacon.getBluetoothAddress());
                peripheral = new FFPeripheral(bluetoothDevice, beacon.getRssi(), null);
            }
            // commandBiz is a single field, so onMessage and sendOpenCommand always use the one
            // built for the most recently handled address.
            commandBiz = new CommandBiz(peripheral, this);
            peripheral.connect(new FFBLECallback() {
                @Override
                public void success(FFBLEResult ffbleResult) {
                    // Only states 1, 2 and 3 are acted on; any other state is ignored.
                    switch (ffbleResult.getState()) {
                        case 1:
                            FFLog.d("设备已连接");
                            FFLog.d(ffbleResult.toString());
                            // Blocking before sendOpenCommand keeps later open-zone passes from
                            // starting a second handshake while this one runs.
                            if (needOpen) {
                                deviceCanOpenState.put(address, false);
                                sendOpenCommand();
                            }
                            break;
                        case 2:
                            FFLog.d("设备连接已断开");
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
            // Stored after connect is requested, so the next pass finds this peripheral instead of
            // creating another.
            devices.put(address, peripheral);
        }
    }

    /**
     * Uses the same gate as connectLock. For example, a beacon first seen at 1.5 m has no entry
     * and a new, unconnected peripheral, so this goes to connectLock(beacon, true). That builds
     * commandBiz again and starts the handshake once state 1 arrives.
     */
    private synchronized void openLock(Beacon beacon) {
        String address = beacon.getBluetoothAddress();
        if (deviceCanOpenState.get(address) == null || deviceCanOpenState.get(address)) {
            FFPeripheral peripheral = devices.get(address);
            if (peripheral == null) {
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(beacon.getBluetoothAddress());
                peripheral = new FFPeripheral(bluetoothDevice, beacon.getRssi(), null);
            }
            commandBiz = new CommandBiz(peripheral, this);
            if (peripheral.isConnected()) {//设备已连接
                //设备开锁状态变为false
                deviceCanOpenState.put(address, false);
                sendOpenCommand();
            } else {
                //连接设备锁
                connectLock(beacon, true);
            }
        }
    }

    /**
     * Looks the peripheral up in devices; if none is stored, the runnable does nothing and is not
     * re-posted.
     */
    private void updateRSSI(String address) {
        FFPeripheral peripheral = devices.get(address);
        updateRSSIRunnable = new UpdateRSSIRunnable(mHandler, peripheral);
        mHandler.post(updateRSSIRunnable);
    }

    /**
     * Runs 5 s after ranging first finds no beacons. It unblocks all addresses, disconnects and
     * forgets all peripherals and posts a sticky "no beacon" event.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            FFLog.e("没有扫描到设备");
            //清空已扫描到的设备、已连接的设备
            deviceCanOpenState.clear();
            for (FFPeripheral peripheral : devices.values()) peripheral.disconnect();
            devices.clear();
            // Posted sticky, so a subscriber that registers later still receives the latest
            // BeaconEvent.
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
                // Sent through the shared commandBiz, not one looked up by address.
                commandBiz.openLock(random);
                break;
            case CommandBiz.TYPE_OPEN_LOCK:
                boolean result = (boolean) message;
                if (result) {
                    FFLog.d("开锁成功");
                    //开锁成功，断开连接
                    deviceCanOpenState.put(address, false);
                    if (peripheral != null) peripheral.disconnect();
                } else {
                    FFLog.d("开锁失败");
                    deviceCanOpenState.put(address, true);
                }
                EventBus.getDefault().postSticky(new OpenLockResultEvent(result));
                break;
        }
    }

    /**
     * As a static class it holds no reference to the service, only the handler and peripheral it
     * is given.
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
                // Re-posted right after the read is requested, without waiting for its callback.
                // Reads therefore go out every 500 ms until the runnable is removed from the
                // handler.
                handler.postDelayed(this, 500);
            }
        }
    }
}
