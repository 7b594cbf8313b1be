/*
 * Home screen that shows the lock most recently reported by a ShowDeviceEvent and sends open
 * requests for it. onStart fetches the server device list, merges it with the stored list, saves
 * it, and starts a one-second timer that clears the shown device once no device has been reported
 * for over four seconds. Events on the default EventBus carry data both ways: ShowDeviceEvent and
 * RssiUpdateEvent feed the display, onClick checks login age and a clock token before posting
 * OpenLockRequestEvent, and OpenDoorResultEvent resets the button or retries. While the button is
 * disabled, incoming device updates are ignored.
 */
package com.telrelix.baiyunuser.modules.home.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import lib.core.app.common.config.TimeConstants;
import shared.app.lock.common.event.AutoOpenDoorEvent;
import shared.app.lock.common.event.ClearEvent;
import shared.app.lock.common.event.DeviceListEvent;
import shared.app.lock.common.event.KeyMissingEvent;
import shared.app.lock.common.event.LogoutEvent;
import shared.app.lock.common.event.OpenDoorResultEvent;
import shared.app.lock.common.event.OpenLockRequestEvent;
import shared.app.lock.common.event.RssiUpdateEvent;
import shared.app.lock.common.event.ShowDeviceEvent;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import base.app.core.net.http.request.HttpRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.app.BaiyunApplication;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.Device;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.account.ui.FaceLoginActivity;
import com.telrelix.baiyunuser.modules.account.ui.LoginActivity;
import com.telrelix.baiyunuser.modules.account.ui.SettingActivity;
import com.telrelix.baiyunuser.modules.home.view.LineProgress;
import com.recker.flybanner.FlyBanner;

import shared.tools.log.core.output.printer.Logger;
import com.telrelix.baiyunuser.common.entity.DeviceDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers on the default EventBus in onCreate and unregisters in onDestroy, so the subscriber
 * methods below run only between those two calls.
 */
public class HomeActivity extends BaseToolbarActivity {


    @BindView(R.id.tv_home_open_lock)
    TextView openLockTv;
    @BindView(R.id.ll_home_open_lock)
    LinearLayout openLockLl;
    @BindView(R.id.tv_view_pager_item_name)
    TextView tvViewPagerItemName;
    @BindView(R.id.tv_view_pager_item_address)
    TextView tvViewPagerItemAddress;

    @BindView(R.id.tv_home_no_device)
    TextView noDeviceTv;

    @BindView(R.id.ll_main_lock)
    LinearLayout llMainLock;

    @BindView(R.id.tv_view_pager_item_status)
    TextView tvViewPagerItemStatus;

    @BindView(R.id.txt_signal)
    TextView txtSignal;
    /**
     * Signal threshold read from SettingsManager on each onStart and overwritten by
     * RssiUpdateEvent; showDevice draws it as the secondary progress and as the second number of
     * the signal text.
     */
    private int rssi;
    @BindView(R.id.txt_all_news)
    TextView txtAllNews;

    @BindView(R.id.tv_view_pager_item_end_time)
    TextView tvViewPagerItemEndTime;
    @BindView(R.id.auto_open_pro)
    LineProgress autoOpenPro;

    /**
     * Filled from the DAO in onCreate and afterwards changed only in place (clear and addAll), so
     * the object posted in DeviceListEvent stays the one this screen holds; it stays null if the
     * DAO was missing, and then fetchDeviceList does nothing.
     */
    private List<Device> deviceList;
    /**
     * Static, so the count of busy-Bluetooth retries is shared by every instance of this activity
     * rather than kept per screen.
     */
    private static int openLockRetryCount;
    /**
     * Handle of the staleness timer, kept so onStop and onDestroy can stop it.
     */
    private Subscription timeoutSubscription;
    /**
     * Lock that onClick opens; set by showDevice and reset to null when a ShowDeviceEvent carries
     * no device, which makes onClick fall back to the first listed device.
     */
    private Device currentDevice;

    /**
     * Emptied by the timeout check once device reports go stale.
     */
    private Map<String, Device> scannedDevices = new HashMap<>();
    /**
     * Wall-clock time of the last non-null ShowDeviceEvent accepted while the button was enabled;
     * it starts at 0, so the timer's first tick clears the panel until a device is reported.
     */
    private long lastDeviceSeenTime;

    /**
     * 获取门锁列表
     */
    private void fetchDeviceList() {
        // With no list object (DAO missing in onCreate) no request is sent, so the screen works
        // only from what it already has.
        if (deviceList == null) {
            return;
        }

        Account account = UserSession.getInstance().getAccount();
        if (account == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>(1);

        new HttpRequest().post(ApiUrls.DEVICE_LIST, params, new RequestCallback<Response<List<Device>>>() {
            @Override
            public void onSuccess(Response<List<Device>> response) {
                // The server time goes both to the session and to the application; onClick and
                // showDevice read the application copy to count days left before a lock's limit
                // date.
                UserSession.getInstance().setServerTime(response.time);
                ((BaiyunApplication) getApplication()).setServerTime(response.time);
                Long localtime = System.currentTimeMillis();
                Long getCurtime_elapsedRealtime = SystemClock.elapsedRealtime();
                // The token pairs the wall clock with elapsedRealtime at the same moment, joined
                // by a fixed separator; onClick later compares how far each has advanced to detect
                // a changed system clock.
                String timetoken = localtime.toString() + "BBBYYY" + getCurtime_elapsedRealtime.toString();
                UserSession.getInstance().setTimeToken(timetoken);
                // "0000" replaces the list, "0002" keeps local data, and any other code ends the
                // session and opens the login screen.
                if (response.code.equals("0000")) {
                    List<Device> serverDevices = response.obj;
                    if (serverDevices != null && serverDevices.size() > 0) {
                        if (deviceList == null) {
                            deviceList = new ArrayList<>();
                        }
                        // Merge keeps the local order for devices the server still returns,
                        // copying the local inputAuto and position onto the server object, then
                        // appends devices only the server has; local devices the server omits are
                        // dropped. Matching uses Device.equals. Example: local [A, B], server [B,
                        // C, A] gives [A, B] from the loop, then C is left over, so the result is
                        // [A, B, C].
                        List<Device> newDeviceList = new ArrayList<>();
                        for (int i = 0; i < deviceList.size(); i++) {
                            for (int j = 0; j < serverDevices.size(); j++) {
                                Device localDevice = deviceList.get(i);
                                if (serverDevices.get(j).equals(localDevice)) {
                                    Device item = serverDevices.get(j);
                                    item.setInputAuto(localDevice.getInputAuto());
                                    item.setPosition(localDevice.getPosition());
                                    newDeviceList.add(item);
                                    // Matched server entries are removed so they are not appended
                                    // again; j-- makes the loop test the element that shifted into
                                    // index j.
                                    serverDevices.remove(j);
                                    j--;
                                }
                            }
                        }
                        deviceList.clear();
                        deviceList.addAll(newDeviceList);
                        deviceList.addAll(serverDevices);
                    } else {
                        // A null or empty server list empties the local list, and the DAO is then
                        // saved empty as well.
                        deviceList.clear();
                    }

                    // The stored table is replaced wholesale by the merged list, so the DAO copy
                    // that onClick falls back to matches the list in memory.
                    UserSession.getInstance().getDeviceDao().deleteAll();
                    UserSession.getInstance().getDeviceDao().insertInTx(deviceList);

                    // This screen also receives the event in onDeviceListUpdate, carrying its own
                    // deviceList object.
                    EventBus.getDefault().post(new DeviceListEvent(deviceList));
                    Logger.info("发送数据:" + deviceList.size());
                } else if (response.code.equals("0002")) {
                    Logger.info("门禁列表无更新，已本地数据为准");
                } else {
                    Logger.error("get device list error :", response.msg);
                    Toast.makeText(HomeActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    // The account and login time are cleared before the login screen opens; this
                    // activity itself stays in the back stack.
                    Logger.info("clearUser:");
                    UserSession.getInstance().setAccount(null);
                    UserSession.getInstance().setLoginTime(0L);
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Throwable e) {
                // A network failure only shows a message; the list and the stored devices stay as
                // they were.
                Toast.makeText(HomeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startDeviceTimeoutCheck() {
        // The first tick comes at once and then every second on the main thread; onStart creates a
        // new subscription each time, and onStop unsubscribes the previous one.
        timeoutSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Example: last report at 10,000 ms and a tick at 14,500 ms gives 4,500 >
                        // 4,000, so the panel clears; it keeps clearing on every later tick until
                        // a device is reported again. The direct call to onShowDeviceEvent has no
                        // effect while the open button is disabled.
                        if (System.currentTimeMillis() - lastDeviceSeenTime > 4 * 1000) {
                            scannedDevices.clear();
                            EventBus.getDefault().post(new ClearEvent());
                            onShowDeviceEvent(new ShowDeviceEvent(null));
                        }
                    }
                });
    }

    /**
     * Sticky, so an event posted before this screen registered is still delivered on registration.
     * Disabling the button makes onShowDeviceEvent ignore updates until an OpenDoorResultEvent
     * enables it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAutoOpenDoorEvent(AutoOpenDoorEvent event) {
        if (event.automatic) {
            openLockTv.setText(R.string.auto_opening_door);
        } else {
            openLockTv.setText(R.string.opening_door);
        }
        openLockLl.setEnabled(false);
    }


    /**
     * Checks run in a fixed order: account, login time, face-login age, clock token, key presence,
     * then the target lock; each failure shows a message or posts an event and returns before any
     * open request is sent.
     */
    @OnClick({R.id.txt_signal, R.id.ll_home_open_lock})
    public void onClick(View view) {
        if (UserSession.getInstance().getAccount() == null) {
            // Request code 1001 marks the login screen started from here.
            startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), 1001);
            return;
        }
        if (UserSession.getInstance().getLoginTime() == 0) {
            Toast.makeText(this, "数据有误，请重新登陆", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().postSticky(new LogoutEvent(LogoutEvent.TYPE_USER));
            return;
        }
        // A login older than OFFLINE_INTERVAL times the face-login interval setting, in TIME_UNIT
        // steps, sends the user to face login instead of opening.
        int calendarDistance = SettingsManager.getInstance().getFaceLoginInterval(this);
        long instance = System.currentTimeMillis() - UserSession.getInstance().getLoginTime();
        if (instance / TimeConstants.TIME_UNIT >= TimeConstants.OFFLINE_INTERVAL * calendarDistance) {
            Logger.error("需要离线登录");
            startActivity(new Intent(this, FaceLoginActivity.class));
            return;
        } else {
            long instance0 = System.currentTimeMillis() - UserSession.getInstance().getLoginTime();
            // A negative age means the stored login time lies ahead of the current clock, which is
            // treated as bad data and logs the user out.
            if (instance0 / TimeConstants.TIME_UNIT < 0) {
                Toast.makeText(this, "数据不正确，请重新登陆", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().postSticky(new LogoutEvent(LogoutEvent.TYPE_USER));
                return;
            }
        }
        // 防止用户修改系统时间，开启锁处理
        Logger.debug("getCurtime_elapsedRealtime222:" + UserSession.getInstance().getTimeToken());
        // With no token stored the clock check is skipped; onOpenTheDoorCallbackEvent stores one
        // after a successful open if none exists.
        if (UserSession.getInstance().getTimeToken() != null) {
            if (!UserSession.getInstance().getTimeToken().contains("BBBYYY")) {
                Toast.makeText(this, "系统时间有误，请重新登陆", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().postSticky(new LogoutEvent(LogoutEvent.TYPE_USER));
                return;
            }
            // Example: token taken at wall 1,000,000 and elapsed 500; the clock is then set two
            // hours ahead while 60,000 ms really pass. Wall moved 7,200,000, elapsed moved 60,000,
            // diff 7,140,000 exceeds 3,600,000, so the user is logged out.
            Long userBeginLocalLong = Long.valueOf(UserSession.getInstance().getTimeToken().split("BBBYYY")[0]);
            Long userBeginSAlLong = Long.valueOf(UserSession.getInstance().getTimeToken().split("BBBYYY")[1]);
            Long sysiDifferent = Math.abs(System.currentTimeMillis() - userBeginLocalLong);
            Long cha = (Math.abs(SystemClock.elapsedRealtime() - userBeginSAlLong));
            Long diff = Math.abs(cha - sysiDifferent);
            if (diff > 60 * 60 * 1000) {
                Toast.makeText(this, "系统时间有误，请重新登陆", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().postSticky(new LogoutEvent(LogoutEvent.TYPE_USER));
                return;
            }
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            EventBus.getDefault().postSticky(new KeyMissingEvent());
            return;
        }
        // With no lock shown, the first device of the in-memory list is used, or the first stored
        // device if that list is empty; both branches apply the same Bluetooth and expiry checks.
        if (currentDevice == null) {// 当前没有device时，取门禁列表中的第一个门禁开门
            // getDateInstance is cast to SimpleDateFormat so applyPattern can set the yyyy-MM-dd
            // form of the limit date.
            SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateInstance();// 首先定义格式  
            Date date1;
            Long serverTimeLong = ((BaiyunApplication) getApplication()).getServerTime();
            if (deviceList.size() > 0) {
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Device device = deviceList.get(0);
                    if (device != null) {
                        String dateString = device.getLimitTime();
                        df.applyPattern("yyyy-MM-dd");
                        Date serverTime = new Date(System.currentTimeMillis());
                        try {
                            date1 = df.parse(dateString);
                            if (serverTimeLong != null) {
                                serverTime = new Date(serverTimeLong);
                            }
                            // Days are counted against server time when known, otherwise the
                            // device clock. Example: a limit date parsed to midnight and a time of
                            // noon that same day gives -0.5, so the lock counts as expired from
                            // the start of its limit day.
                            double days = (date1.getTime() - serverTime.getTime()) / (double) (1000 * 60 * 60 * 24);
                            if (days <= 0) {
                                Toast.makeText(HomeActivity.this, "门禁已过期", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (ParseException e) {
                            Toast.makeText(HomeActivity.this, "时间转换异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The MAC is upper-cased before posting the open request.
                        EventBus.getDefault().post(new OpenLockRequestEvent(device.getMacNum().toUpperCase(), device.getProductKey()));
                    } else {
                        Toast.makeText(HomeActivity.this, "没有搜索到门锁，可尝试在门禁列表开门", Toast.LENGTH_SHORT).show();
                        // Posting the stored list refreshes subscribers, this screen included,
                        // with the DAO contents.
                        EventBus.getDefault().post(new DeviceListEvent(UserSession.getInstance().getDeviceDao().loadAll()));
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                    // Bluetooth being off hides the lock panel and shows the no-device text.
                    llMainLock.setVisibility(View.GONE);
                    noDeviceTv.setVisibility(View.VISIBLE);
                }
            } else {
                // Fallback to the stored table when the in-memory list is empty.
                List<Device> deviceListLocalList = UserSession.getInstance().getDeviceDao().loadAll();
                if (deviceListLocalList.size() > 0) {
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        Device device = deviceListLocalList.get(0);
                        if (device != null) {
                            String dateString = device.getLimitTime();
                            df.applyPattern("yyyy-MM-dd");
                            Date serverTime = new Date(System.currentTimeMillis());
                            try {
                                date1 = df.parse(dateString);
                                if (serverTimeLong != null) {
                                    serverTime = new Date(serverTimeLong);
                                }
                                double days = (date1.getTime() - serverTime.getTime()) / (double) (1000 * 60 * 60 * 24);
                                if (days <= 0) {
                                    Toast.makeText(HomeActivity.this, "门禁已过期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (ParseException e) {
                                Toast.makeText(HomeActivity.this, "时间转换异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            EventBus.getDefault().post(new OpenLockRequestEvent(device.getMacNum().toUpperCase(), device.getProductKey()));
                        } else {
                            Toast.makeText(HomeActivity.this, "没有搜索到门锁，可尝试在门禁列表开门", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new DeviceListEvent(UserSession.getInstance().getDeviceDao().loadAll()));
                        }
                    } else {
                        Toast.makeText(HomeActivity.this, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                        llMainLock.setVisibility(View.GONE);
                        noDeviceTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "没有搜索到门锁，可尝试在门禁列表开门", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new DeviceListEvent(UserSession.getInstance().getDeviceDao().loadAll()));
                }
            }
            // Returning here means the switch below runs only when a lock is shown, so the signal
            // text opens settings only in that state.
            return;
        }

        switch (view.getId()) {
            case R.id.ll_home_open_lock:
                Log.w("HomeActivity", "开始开门：" + currentDevice.getMacNum());
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    // Same open request as the fallback path, but for the lock last reported by a
                    // ShowDeviceEvent, with no expiry check.
                    EventBus.getDefault().post(new OpenLockRequestEvent(currentDevice.getMacNum().toUpperCase(), currentDevice.getProductKey()));
                } else {
                    Toast.makeText(HomeActivity.this, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                    llMainLock.setVisibility(View.GONE);
                    noDeviceTv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txt_signal:
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        titleView.setText(R.string.home_title);
        initToolbar();
        // Tips are joined with two spaces each as the placeholder news line, replaced by server
        // news when that request succeeds.
        String[] strArrays = getResources().getStringArray(R.array.tips);
        StringBuilder stringBuilder = new StringBuilder();
        for (String item : strArrays) {
            stringBuilder.append(item);
            stringBuilder.append("  ");
        }
        txtAllNews.setText(stringBuilder.toString());
        openLockTv.setText(R.string.open_door);
        openLockLl.setEnabled(true);
        // A missing DAO leaves deviceList null.
        DeviceDao deviceDao = UserSession.getInstance().getDeviceDao();
        if (deviceDao != null) {
            deviceList = deviceDao.loadAll();
        }
        // The banner shows three fixed images and ignores clicks.
        FlyBanner mBanner = (FlyBanner) findViewById(R.id.banner_1);
        final List<String> data = new ArrayList<>();
        data.add("https://www.portal.example/download/home_banner_1.png");
        data.add("https://www.portal.example/download/home_banner_2.png");
        data.add("https://www.portal.example/download/home_banner_3.png");
        mBanner.setImagesUrl(data);
        mBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        String userName = UserSession.getInstance().getUserName();
        String userToken = UserSession.getInstance().getToken();
        // News is fetched only with both a user name and a token; failures leave the tips text.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userToken)) {
            HashMap<String, Object> params = new HashMap<>(1);
            new HttpRequest().post(ApiUrls.NEWS_LIST, params, new RequestCallback<Response<String>>() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onSuccess(Response<String> stringResponse) {
                    // Only code "0000" replaces the text; other codes are ignored.
                    if (stringResponse.code.equals("0000")) {
                        txtAllNews.setText(stringResponse.obj);
                    }
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The timer is stopped here too, for destruction paths that skip the usual onStop.
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
    }

    /**
     * This has no thread mode, so it runs on the thread that posted the event. It replaces the
     * list contents and keeps the same list object; the event may carry that very list (this
     * screen posts it after a fetch), so its devices are copied before the clear.
     */
    @Subscribe
    public void onDeviceListUpdate(DeviceListEvent deviceListEvent) {
        // Creating the list here gives onClick a list to read even when onCreate found no DAO.
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        List<Device> devices = new ArrayList<>(deviceListEvent.devices);
        deviceList.clear();
        deviceList.addAll(devices);
    }

    /**
     * Sticky so a logout posted while this screen was not registered still hides the lock panel;
     * onClick posts this event itself on bad login or clock data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        llMainLock.setVisibility(View.GONE);
        noDeviceTv.setVisibility(View.VISIBLE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenTheDoorCallbackEvent(OpenDoorResultEvent openDoorResultEvent) {
        // Codes 0, 2 and 3 only show a message and leave the button text and disabled state
        // unchanged; 19, 200, 500, the default, and a 133 past its retries restore the open text
        // and enable the button.
        switch (openDoorResultEvent.code) {
            case 3:
                openLockRetryCount = 0;
                Toast.makeText(HomeActivity.this, "密钥错误", Toast.LENGTH_SHORT).show();
                break;
            default:
                openLockRetryCount = 0;
                openLockTv.setText(R.string.open_door);
                openLockLl.setEnabled(true);
                Toast.makeText(HomeActivity.this, "开门失败：" + openDoorResultEvent.message, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                openLockRetryCount = 0;
                Toast.makeText(HomeActivity.this, "门已经打开", Toast.LENGTH_SHORT).show();
                break;
            case 133:
                // 蓝牙繁忙时自动重试
                if (openLockRetryCount <= 1) {
                    openLockRetryCount++;
                    onClick(openLockLl);
                } else {
                    openLockTv.setText(R.string.open_door);
                    openLockLl.setEnabled(true);
                    Toast.makeText(HomeActivity.this, "蓝牙繁忙 请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case 500:
                openLockRetryCount = 0;
                openLockTv.setText(R.string.open_door);
                openLockLl.setEnabled(true);
                Toast.makeText(HomeActivity.this, "无法连接到门锁 请靠近门锁", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                openLockRetryCount = 0;
                // Creates a clock baseline after a successful open when the fetch has not stored
                // one yet.
                if (UserSession.getInstance().getTimeToken() == null) {
                    Long localtime = System.currentTimeMillis();
                    Long getCurtime_elapsedRealtime = SystemClock.elapsedRealtime();
                    String timetoken = localtime.toString() + "BBBYYY" + getCurtime_elapsedRealtime.toString();
                    UserSession.getInstance().setTimeToken(timetoken);
                }
                Toast.makeText(HomeActivity.this, "开门成功", Toast.LENGTH_SHORT).show();
                break;
            case 19:
                openLockTv.setText(R.string.open_door);
                openLockLl.setEnabled(true);
                break;
            case 200:
                openLockRetryCount = 0;
                openLockTv.setText(R.string.open_door);
                openLockLl.setEnabled(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDeviceEvent(ShowDeviceEvent event) {
        // While the button is disabled an open is under way, so both device reports and the
        // timer's null are ignored to keep the target lock fixed.
        if (openLockLl.isEnabled() == false) {
            return;
        }
        if (event.device != null) {
            lastDeviceSeenTime = System.currentTimeMillis();
            // The local variable shadows the field; showDevice is what sets the field.
            Device currentDevice = event.device;
            showDevice(currentDevice);
        } else {
            // Clearing the field makes the next click fall back to the device list.
            currentDevice = null;
            llMainLock.setVisibility(View.GONE);
            noDeviceTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The threshold is reloaded from settings on every start, replacing any value from
        // RssiUpdateEvent.
        rssi = SettingsManager.getInstance().getRssi(getApplicationContext());
        String name = UserSession.getInstance().getUserName();
        String userToken = UserSession.getInstance().getToken();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(userToken)) {
            // The list is fetched only with both a user name and a token present.
            fetchDeviceList();
        }
        startDeviceTimeoutCheck();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping the timer keeps it from clearing the panel while the screen is not visible.
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
    }

    /**
     * No thread mode, so this runs on the posting thread; the value shows on screen only at the
     * next showDevice.
     */
    @Subscribe
    public void onUpdateRSSIEvent(RssiUpdateEvent rssiUpdateEvent) {
        rssi = rssiUpdateEvent.rssi;
    }

    private void showDevice(Device device) {
        currentDevice = device;
        noDeviceTv.setVisibility(View.GONE);
        llMainLock.setVisibility(View.VISIBLE);
        tvViewPagerItemName.setText(device.getName());
        tvViewPagerItemAddress.setText(device.getAddress());
        // Signal values are negative, so adding 100 maps them onto the bar. Example: device -65
        // gives progress 35, threshold -80 gives secondary 20, and the text reads "65/80".
        autoOpenPro.setMax(100);
        autoOpenPro.setProgress(100 + device.getRssi());
        autoOpenPro.setSecondaryProgress(100 + rssi);
        txtSignal.setText(-device.getRssi() + "/" + -rssi);

        String endTime = device.getLimitTime();
        String day = "未知";

        if (!TextUtils.isEmpty(endTime)) {
            Date date1;

            SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();// 首先定义格式  
            try {
                df.applyPattern("yyyy-MM-dd");
                date1 = df.parse(endTime);
                BaiyunApplication ghlname = (BaiyunApplication) getApplication();
                Date serverTime = new Date(System.currentTimeMillis());
                if (ghlname.getServerTime() != null) {
                    serverTime = new Date(ghlname.getServerTime());
                }
                // Days left are truncated: 2.7 shows 2 days and 0.3 shows 0 days; zero or less
                // shows expired, and a parse failure keeps "unknown".
                double days2 = (date1.getTime() - serverTime.getTime()) / (double) (1000 * 60 * 60 * 24);
                if (days2 > 0) {
                    day = ((int) days2) + "天";
                } else {
                    day = "已过期";
                }
            } catch (ParseException e) {
            }
        }
        tvViewPagerItemEndTime.setText(day);


        String status = "正常";
        // Status 0 is normal, 1 fault and 2 damaged; any other value keeps the normal label.
        switch (device.getStatus()) {
            case 0:
                status = "正常";
                break;
            case 1:
                status = "故障";
                break;
            case 2:
                status = "损坏";
                break;
        }
        tvViewPagerItemStatus.setText(status);
    }
}
