/*
 * Background service that loads the signed-in user's locks, tracks them in BLE scan results and
 * opens one automatically or on request. Each scan event updates per-device RSSI in devicesByMac,
 * shows the strongest device and passes it to tryAutoOpen, which opens it when auto-open is on, no
 * countdown is running and the signal reaches the threshold. connectDevice installs a BleCallback
 * for the chosen lock; that callback drains commandQueue through sendNextCommand and calls
 * recordOpenEvent, saveRecords, queueBlacklist and bindDevice, which write to the local database
 * and talk to the server. EventBus events change the device list, auto-open flag and RSSI
 * threshold.
 */
package com.telrelix.baiyunuser.modules.service;

import android.app.Service;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.ble.BleCodec;
import shared.app.lock.common.ble.BleCommand;
import shared.app.lock.common.ble.BleDecoder;
import shared.app.lock.common.ble.BleManager;
import shared.app.lock.common.ble.CommandType;
import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.event.AutoOpenDoorEvent;
import shared.app.lock.common.event.AutoOpenLockEvent;
import shared.app.lock.common.event.ClearEvent;
import shared.app.lock.common.event.DeviceListEvent;
import shared.app.lock.common.event.OpenDoorResultEvent;
import shared.app.lock.common.event.OpenLockRequestEvent;
import shared.app.lock.common.event.RssiUpdateEvent;
import shared.app.lock.common.event.ScanResultEvent;
import shared.app.lock.common.event.ShowDeviceEvent;
import shared.app.lock.common.util.ForegroundHelper;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import shared.app.lock.net.device.ServiceKeeper;
import base.app.core.net.http.request.HttpRequest;
import shared.tools.log.core.output.printer.Logger;

import com.telrelix.baiyunuser.common.entity.Device;
import com.telrelix.baiyunuser.common.entity.DeviceDao;
import com.telrelix.baiyunuser.common.entity.Record;
import com.telrelix.baiyunuser.common.entity.RecordDao;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.entity.Task;
import com.telrelix.baiyunuser.common.entity.TaskDao;
import com.telrelix.baiyunuser.modules.keeplive.onepx.OnePxKeepAlive;

import org.greenrobot.greendao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class LockService extends Service {

    /**
     * Loaded in onCreate and stays null if the service stopped early for lack of a user or
     * database.
     */
    private List<Device> deviceList;
    /**
     * Drained one command per sendNextCommand call; BleCallback adds refresh and communicate
     * commands, and queueBlacklist replaces the contents with blacklist commands.
     */
    ConcurrentLinkedQueue<BleCommand> commandQueue = new ConcurrentLinkedQueue<>();
    private int timeout;
    /**
     * Every matching device seen in scans, keyed by MAC with its latest RSSI; entries are removed
     * only by a ClearEvent, so a device that has gone out of range still competes with its last
     * value.
     */
    private Map<String, Device> devicesByMac = new HashMap<>();
    /**
     * Bound to the looper of the thread that creates the service; BleCallback posts its 500 ms
     * delayed command here.
     */
    Handler handler = new Handler();
    private RecordDao recordDao;
    private boolean autoOpen;
    private int rssiThreshold;
    /**
     * Length in seconds of the pause after an automatic open; also handed to ForegroundHelper.
     */
    private static int countdownSeconds = 18;
    /**
     * True from the start of the countdown until it completes; tryAutoOpen does nothing meanwhile.
     */
    private boolean autoOpenPaused = false;
    private Subscription countdownSubscription;
    /**
     * Saved in each open record as its open type; set true by an open request and false by an
     * automatic open.
     */
    private boolean manualOpen = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.trace("开锁服务启动" + getPackageManager().getNameForUid(Binder.getCallingUid()));
        EventBus.getDefault().register(this);
        autoOpen = SettingsManager.getInstance().isAutoOpen(getApplicationContext());
        rssiThreshold = SettingsManager.getInstance().getRssi(getApplicationContext());
        Logger.trace("need open lock rssi is : " + rssiThreshold);
        // The foreground notification starts before the checks below, so each early exit calls
        // stopForeground before stopSelf.
        new ForegroundHelper(this).start(this, countdownSeconds);
        if (UserSession.getInstance().getAccount() == null) {
            Logger.debug("not user LockService stop");
            stopForeground(true);//去除前台服务
            stopSelf();//停止服务
        }else {
            QueryBuilder<Device> query;
            DeviceDao dao = UserSession.getInstance().getDeviceDao();
            recordDao = UserSession.getInstance().getRecordDao();
            boolean sortByPosition = SettingsManager.getInstance().isPriorityMode(this);
            if (dao == null || recordDao == null) {
                stopForeground(true);//去除前台服务
                stopSelf();//停止服务
                return;
            }
            // Priority mode orders devices by Position ascending; otherwise the order is whatever
            // loadAll returns.
            if (sortByPosition) {
                query = dao.queryBuilder();
                query.orderAsc(DeviceDao.Properties.Position);
                deviceList = query.list();
            } else {
                deviceList = dao.loadAll();
            }
            timeout = SettingsManager.getInstance().getTimeout(getApplicationContext());
            OnePxKeepAlive.getInstance().attach(this);
        }
        // Reached on the no-account path as well, where timeout is still its default 0; the
        // null-DAO path returns before this.
        if (!ServiceKeeper.isValid(timeout)) {
            stopForeground(true);//去除前台服务
            stopSelf();//停止服务
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OnePxKeepAlive.getInstance().detach(this);
        ServiceKeeper.release();
        Logger.trace("stop LockService....");
        EventBus.getDefault().unregister(this);
        // Cancels a running countdown so its completion callback does not run after the service is
        // gone.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        autoOpenPaused = false;
    }

    //刷新设备列表
    @Subscribe
    public void onDeviceListUpdate(DeviceListEvent event) {
        // Nothing to refresh when onCreate loaded no list (no user or database). The list is
        // reloaded unsorted, so position ordering from onCreate is lost here.
        if (deviceList == null) {
            return;
        }
        deviceList.clear();
        deviceList.addAll(UserSession.getInstance().getDeviceDao().loadAll());
        Logger.debug("-----------刷新列表-----------" + deviceList.size());
    }

    //过滤当前锁
    @Subscribe
    public void OnFilterDeviceListEvent(ScanResultEvent event) {
        ScanResult scanResult = event.scanResult;
        if (scanResult != null && deviceList != null) {
            if (deviceList.size() > 0) {
                for (Device device : deviceList) {
                    // The limit is in days: with a limit of 3 the cutoff passed to isOverdue is
                    // now minus 259,200,000 ms, and devices it reports as overdue are skipped.
                    int limit = SettingsManager.getInstance().getOverdueLimit(this);
                    if (device.isOverdue(System.currentTimeMillis() - limit * 86400000L)) {// 不处理过期的设备
                        continue;
                    }
                    // MACs are compared as exact strings, so the stored MAC must match the
                    // scanner's address character for character, including case.
                    if (device.getMacNum().equals(scanResult.getDevice().getAddress())) {
                        device.setRssi(scanResult.getRssi());
                        devicesByMac.put(device.getMacNum(), device);
                    }
                }
                // sort by rssi, strongest first
                List<Device> entries = new ArrayList<>(devicesByMac.values());
                Collections.sort(entries, new Comparator<Device>() {
                    @Override
                    public int compare(Device lhs, Device rhs) {
                        // Arguments are swapped for descending order, so a device at -50 dBm sorts
                        // before one at -70 dBm.
                        return Integer.compare(rhs.getRssi(), lhs.getRssi());
                    }
                });
                // Runs for every scan result, so the strongest remembered device is shown and
                // offered to tryAutoOpen even when the current result matched nothing; without an
                // account and login a null device is posted instead.
                if (entries.size() > 0 && UserSession.getInstance().getAccount() != null && UserSession.getInstance().isLoggedIn()) {
                    EventBus.getDefault().post(new ShowDeviceEvent(entries.get(0)));
                    tryAutoOpen(entries.get(0));
                } else {
                    EventBus.getDefault().post(new ShowDeviceEvent(null));
                }
            }
        }
    }

    //自动开锁
    @Subscribe
    public void onAutoOpenLockChange(AutoOpenLockEvent event) {
        this.autoOpen = event.enabled;
        // The threshold is reloaded together with the flag, so a changed setting takes effect when
        // auto-open is switched on.
        rssiThreshold = SettingsManager.getInstance().getRssi(getApplicationContext());
    }

    //清除扫描列表
    @Subscribe
    public void onClear(ClearEvent event) {
        devicesByMac.clear();
    }

    //改变rssi参数值
    @Subscribe
    public void onUpdateRSSIEvent(RssiUpdateEvent event) {
        Logger.debug("-----------onUpdateRSSIEvent-----------rssi=" + event.rssi);
        rssiThreshold = event.rssi;
    }

    //开锁具体handler
    @Subscribe
    public void onOpenTheDoorEvent(OpenLockRequestEvent event) {
        // Sent with postSticky rather than post. This marks the open as manual before connecting, and
        // tryAutoOpen uses the same pattern with true.
        EventBus.getDefault().postSticky(new AutoOpenDoorEvent(false));
        this.manualOpen = true;
        // The MAC is passed as received, whereas tryAutoOpen upper-cases it.
        connectDevice(event.mac, event.productKey);
    }

    //保存记录
    final void saveRecords(String macNum, String response) {
        // Parsed records are tagged with the first device whose MAC matches and inserted one by
        // one; the try wraps the whole loop, so a NullPointerException stops the remaining inserts
        // while those already made stay.
        List<Record> records = BleCodec.parseRecords(response);
        if (records != null && records.size() > 0) {
            for (Device device : deviceList) {
                if (device.getMacNum().equals(macNum)) {
                    try {
                        for (Record record : records) {
                            record.setGuardId(device.getId());
                            record.setGuardName(device.getName());
                            record.setGuardCode(device.getCode());
                            record.setCompanyId(device.getCompanyId());
                            Logger.debug("卡开门日志构建：" + record.toString());
                            recordDao.insert(record);
                        }
                    } catch (NullPointerException e) {
                        Logger.debug("用户退出了登录导致无法获取用户");
                    }
                    break;
                }
            }
        }
    }
    
    //开锁倒计时器
    public void startAutoOpenCountdown() {
        // interval(0, 1 s).take(19) emits ticks 0 to 18, mapped to 18 down to 0, so completion,
        // and with it the end of the pause, comes about 18 seconds after subscribing.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return countdownSeconds - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        Logger.debug("call");
                        autoOpenPaused = true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug("10m秒解锁可以自动开锁");
                        autoOpenPaused = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    private void tryAutoOpen(Device device) {
        if (!autoOpen || autoOpenPaused) {
            return;
        }
        //自动开门，距离决定，以及用户是否允许自动开门
        if (device.getRssi() >= rssiThreshold && device.getInputAuto()) {//是否自动开门，和rssi信号情况
            this.manualOpen = false;
            EventBus.getDefault().postSticky(new AutoOpenDoorEvent(true));
            connectDevice(device.getMacNum().toUpperCase(), device.getProductKey());
            // The countdown starts right after the connect call, so auto-open pauses for about 18
            // seconds whether or not the open succeeds.
            startAutoOpenCountdown();
        }
    }

    //具体开锁流程
    private void connectDevice(String macNum, String productKey) {
        // Each attempt resets the decoder and installs a new BleCallback, so token, key and tag
        // from a previous connection are not reused.
        BleDecoder.getInstance().reset();
        BleManager.getInstance().init(this);
        BleManager.getInstance().setListener(new BleCallback(this, macNum, productKey));
        if (!BleManager.getInstance().connect(macNum, this)) {
            EventBus.getDefault().post(new OpenDoorResultEvent(500, "无法连接"));
        }
    }

    /**
     * 上传未上报的开锁记录
     */
    public void uploadRecords() {
        QueryBuilder<Record> query = recordDao.queryBuilder();
        // Pending rows are those with report status 0, which addOpenRecord sets on every new
        // record.
        query.where(RecordDao.Properties.ReportStatus.eq(0));//查询未上报的记录
        final List<Record> records = query.list();
        Logger.debug("请求调用次数");
        for (int x=0;x<records.size();x++) {
            Record record = records.get(x);
            Logger.debug(record.getExtryExitTime()+" OpenType:"+record.getOpenType()+" OpenResult:"+record.getOpenResult());
        }
            // The request is sent even if the list is empty; on code 0000 exactly those rows are
            // deleted locally, and on any other code or an error they remain for the next upload.
            // The server time is stored from every successful response, whatever its code.
            new HttpRequest().post(ApiUrls.UPLOAD_RECORDS, records, new RequestCallback<Response<List<Device>>>() {
                @Override
                public void onSuccess(Response<List<Device>> response) {
                    UserSession.getInstance().setServerTime(response.time);
                    if (response.code.equals("0000")) {//上报成功后删除本地数据库中对应记录
                        Logger.debug("上传开锁记录成功");
                        recordDao.deleteInTx(records);
                    } else {
                        Logger.info("上传开锁记录失败，", response.msg);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onFinish() {

                }
            });
    }

    //同步任务
    public void syncTasks() {
        new HttpRequest().post(ApiUrls.QUERY_TASKS, new HashMap(1), new RequestCallback<Response<List<Task>>>() {
            @Override
            public void onSuccess(Response<List<Task>> response) {
                if (response.code.equals("0000")) {
                    // The local task table is replaced wholesale on code 0000; queueBlacklist
                    // reads it by Sn, so tasks missing from the response can no longer be queued.
                    UserSession.getInstance().getTaskDao().deleteAll();
                    UserSession.getInstance().getTaskDao().insertInTx(response.obj);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //记录开锁记录
    void recordOpenEvent(String macNum, boolean success) {
        // Only the first device with a matching MAC gets a record, stamped with the current
        // manualOpen; the upload below runs even when no device matched, sending any rows still
        // pending.
        for (Device device : deviceList) {
            if (device.getMacNum().equals(macNum)) {
                try {
                    Logger.info("添加开门记录");
                    addOpenRecord(device, manualOpen, success);
                } catch (NullPointerException e) {
                    Logger.debug("用户退出了登录导致无法获取用户");
                }
                break;
            }
        }
        // 去上报开锁记录
        uploadRecords();
    }

    /**
     * Polls one command and returns its tag at once, while the write happens 100 ms later when the
     * single-shot timer completes; an empty queue disconnects instead and returns null, which is
     * how the exchange ends.
     */
    final synchronized String sendNextCommand(final String macNum) {
        if (!commandQueue.isEmpty()) {
            BleCommand command = commandQueue.poll();
            Logger.info("开始执行任务" + command.getLabel());
            final byte[] payload = command.getPayload();
            final String tag = (String) command.getTag();
            Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                    BleManager.getInstance().write(macNum, payload);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {

                }
            });

            return tag;
        } else {
            Logger.notice("没有任务关闭连接");
            BleManager.getInstance().disconnect(macNum);
            return null;
        }
    }

    //创建队列任务
    final void queueBlacklist(final String sessionToken, final String communicationKey) {
        // Clearing first drops any command still waiting before the blacklist commands are added.
        commandQueue.clear();//生成任务前清空列表
        Logger.info(sessionToken);

        QueryBuilder<Task> builder = UserSession.getInstance().getTaskDao().queryBuilder();
        builder.where(TaskDao.Properties.Sn.eq(sessionToken));
        List<Task> list = builder.list();

        if (list != null && list.size() > 0) {
            for (int x = 0; x < list.size(); x++) {
                Task task = list.get(x);
                // Only tasks of type "0" become blacklist commands, each tagged with its task id
                // so a success reply can report it; with none queued, the next sendNextCommand
                // disconnects.
                if (task.getType().equals("0")) {
                    Logger.notice("设置" + task.getCardId() + "为黑名单");
                    commandQueue.add(new BleCommand(CommandType.BLACKLIST, BleCodec.blacklistPacket(task.getCardId(), task.getSn(), communicationKey), task.getId()));
                }
            }
        }
    }

    /**
     * 本地数据库中添加相应开门记录
     *
     * @param device 开门的设备
     * @param manualOpen 是否手动开门
     * @param result 开门是否成功
     * @throws NullPointerException when user has logged out
     */
    public void addOpenRecord(Device device, boolean manualOpen, boolean result) throws NullPointerException {
        Record record = new Record();
        // The stored result inverts the flag: success is 0 and failure is 1.
        record.setOpenResult(result ? 0 : 1);
        record.setGuardId(device.getId());
        record.setGuardName(device.getName());
        record.setGuardCode(device.getCode());
        record.setExtryExitId(UserSession.getInstance().getUserId());
        // With no account this dereference throws NullPointerException, which recordOpenEvent
        // catches; the earlier setters have run but nothing is inserted.
        record.setExtryExitName(UserSession.getInstance().getAccount().name);
        record.setExtryExitCard(UserSession.getInstance().getAccount().idcardNo);
        record.setCompanyId(device.getCompanyId());
        // One timestamp feeds both the date and the time fields so they cannot straddle midnight;
        // both are formatted in the device's default time zone.
        long currentTimeMillis = System.currentTimeMillis();
        record.setExtryExitDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(currentTimeMillis)));
        record.setExtryExitTime(new SimpleDateFormat("HH:mm:ss").format(new Date(currentTimeMillis)));
        record.setOpenType(manualOpen ? 1 : 0);//开门方式：0 自动，1 手动
        record.setReportStatus(0);//上报状态：0 未上报
        Logger.debug("蓝牙开门日志构建：" + record.toString());
        recordDao.insert(record);
    }

    /**
     * 上报已执行的任务，成功后同步任务列表
     */
    public void bindDevice(String taskId) {
        final String key = UserSession.getInstance().getToken();
        String account = UserSession.getInstance().getUserId();
        // Nothing is reported without a token and user id, and the local task table is left as it
        // is.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(account)) {
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        // taskId is the command tag: the id of the task whose blacklist entry was just applied.
        params.put("id", taskId);
        new HttpRequest().post(ApiUrls.BIND_DEVICE, params, new RequestCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                // On code 0000 the task list is downloaded again through syncTasks; other codes
                // and errors are ignored.
                if (response.code.equals("0000")) {
                    Logger.debug("setAccount:" + response);
                    syncTasks();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
