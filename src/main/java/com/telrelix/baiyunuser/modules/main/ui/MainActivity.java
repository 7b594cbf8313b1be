/*
 * Hosts three tabbed screens under a radio-button bar and keeps the lock and mine tabs behind a
 * login check. onCreate builds the tabs, registers for EventBus and Bluetooth state broadcasts,
 * refreshes the cached account, and starts the location and contacts-sync services when both a
 * token and a user id are stored. onStart turns Bluetooth on and starts the background services.
 * onDestroy stops those services unless auto-open is enabled, and in that mode Back only sends the
 * task to the background. Logout events, a failed account check and an expired session all end the
 * same way: clearLoginState, a click on the home button, a jump to a login screen, then finish.
 */
package com.telrelix.baiyunuser.modules.main.ui;

import android.Manifest;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import lib.core.app.common.config.TimeConstants;
import shared.app.lock.common.event.LogoutEvent;
import base.app.core.common.util.PermissionUtils;
import base.app.core.common.util.ServiceController;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import base.app.core.net.http.request.HttpRequest;
import shared.tools.log.core.output.printer.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.modules.account.ui.FaceLoginActivity;
import com.telrelix.baiyunuser.modules.account.ui.LoginActivity;
import com.telrelix.baiyunuser.modules.account.ui.MineActivity;
import com.telrelix.baiyunuser.modules.home.ui.HomeActivity;
import com.telrelix.baiyunuser.modules.lock.ui.LockActivity;
import com.telrelix.baiyunuser.modules.receiver.CloseBroadcastReceiver;
import com.telrelix.baiyunuser.modules.service.LocationService;
import com.telrelix.baiyunuser.modules.service.VCFService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type Main activity.
 */
public class MainActivity extends TabActivity {
    /**
     * Bound by ButterKnife in onCreate. Its checked-change listener decides which tab is shown.
     */
    @BindView(R.id.ll_main_home)
    RadioGroup homeLl;

    /**
     * Bound by ButterKnife like the others, but onCreate then replaces it with getTabHost() before
     * adding any tab.
     */
    @BindView(android.R.id.tabhost)
    TabHost tabhost;
    /**
     * Clicked before each redirect to LoginActivity, so the bar and the tab host are back on the
     * home tab.
     */
    @BindView(R.id.tv_main_home)
    RadioButton tvMainHome;


    /**
     * Created and registered in onCreate for Bluetooth state changes. onDestroy unregisters this
     * same instance, so the field must not be replaced in between.
     */
    private CloseBroadcastReceiver closeReceiver;
    /**
     * Looked up on the first onStart and reused on later starts.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Verify account.
     */
    private void verifyAccount() {
        // Posts the stored phone number to the account-check endpoint. With no cached account
        // nothing is sent and the user stays where they are.
        final Map<String, Object> param = new HashMap<>(2);
        Account account = UserSession.getInstance().getAccount();
        if (null != account) {
            param.put("phone", account.phone);
            new HttpRequest(UserSession.getInstance().getToken(), UserSession.getInstance().getUserId()).post(ApiUrls.ACCOUNT_CHECK, param, new RequestCallback<Response<Account>>() {
                @Override
                public void onSuccess(Response<Account> response) {
                    // Both outcomes clear the session, return to the home tab and open
                    // LoginActivity. A non-"0000" code additionally shows the server's message
                    // first.
                    if (response.code.equals("0000")) {
                        clearLoginState();
                        tvMainHome.performClick();

                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        clearLoginState();
                        tvMainHome.performClick();

                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // A failed request also ends the session rather than keeping the stale login.
                    Toast.makeText(MainActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    clearLoginState();
                    tvMainHome.performClick();

                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }

                @Override
                public void onFinish() {

                }
            });

        }
    }

    /**
     * Clear login state.
     */
    public void clearLoginState() {
        Logger.log("clearUser:");
        // A login time of 0 is what checkLoginExpired reads as "no login recorded", so the
        // face-login timeout is skipped until a new time is set.
        UserSession.getInstance().setAccount(null);
        UserSession.getInstance().setLoginTime(0L);
        // Stops the background services that onStart started through the same controller.
        ServiceController.stop(this);
    }

    /**
     * Refresh Account
     */
    public void refreshAccount() {
        // The body is empty. The user is identified only by the token and user id passed to
        // HttpRequest.
        Map<String, Object> params = new HashMap<>(1);
        HttpRequest hr = new HttpRequest(UserSession.getInstance().getToken(), UserSession.getInstance().getUserId());
        hr.post(ApiUrls.ACCOUNT_REFRESH, params, new RequestCallback<Response<Account>>() {
            @Override
            public void onSuccess(Response<Account> response) {
                // Only a "0000" code replaces the cached account. Any other code, or a network
                // error, leaves the previous account in UserSession unchanged.
                if (response.code.equals("0000")) {
                    Logger.log("setAccount:" + response);
                    UserSession.getInstance().setAccount(response.obj);
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Start location service.
     */
    public void startLocationService() {
        // Called from onCreate only when both the token and the user id are non-empty.
        startService(new Intent(this, LocationService.class));
    }

    /**
     * Start vcf service.
     */
    public void startVcfService() {
        // Reached from onCreate when contacts permission is already granted, or from
        // onRequestPermissionsResult once it is granted. Either way both credentials must be
        // non-empty.
        startService(new Intent(this, VCFService.class));
    }

    /**
     * Check login expired boolean.
     *
     * @return the boolean
     */
    public boolean checkLoginExpired() {
        // Returns true when no account is stored or a face login is due; callers then skip the
        // tab switch.
        if (UserSession.getInstance().getAccount() == null) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            // Checking the home button re-enters TabSwitchListener. The home case only selects tab
            // 0 and never calls this method, so there is no loop.
            tvMainHome.performClick();
            finish();

            return true;
        } else {
            if (UserSession.getInstance().getLoginTime() != 0) {
                // Example: with a face-login interval of 3, the session stays valid while hours is
                // below 3 × OFFLINE_INTERVAL.
                int faceLoginInterval = SettingsManager.getInstance().getFaceLoginInterval(this);
                // Elapsed time since login, counted in units of TimeConstants.TIME_UNIT and
                // compared against the face-login interval scaled by TimeConstants.OFFLINE_INTERVAL; a
                // login time of 0 means none is recorded and skips the check.
                long hours = (System.currentTimeMillis() - UserSession.getInstance().getLoginTime()) /
                        TimeConstants.TIME_UNIT;
                // Once the interval is reached, this opens FaceLoginActivity and finishes, and
                // returns true, so the caller does not switch the tab on a finishing activity.
                if (hours >= TimeConstants.OFFLINE_INTERVAL * faceLoginInterval) {
                    // 需要重新登录
                    Intent loginIntent = new Intent(getApplicationContext(), FaceLoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("MainActivity","!!!!!!!!!!!");
        // On API 23 and later, the layout extends under the status bar and the status bar draws
        // dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_main_tab);
        ButterKnife.bind(this);
        // The subscriber is sticky, so a LogoutEvent posted before this call is delivered here. A
        // pending logout can therefore finish the activity during onCreate.
        EventBus.getDefault().register(this);

        // 设置首页
        Intent intent1 = new Intent(this, HomeActivity.class);
        Intent intent2 = new Intent(this, LockActivity.class);
        Intent intent3 = new Intent(this, MineActivity.class);
        // The three tabs are added in order, giving indices 0, 1 and 2. TabSwitchListener and
        // onNewIntent select tabs by these indices.
        tabhost = getTabHost();
        tabhost.addTab(tabhost.newTabSpec("tag1").setIndicator("0").setContent(intent1));
        tabhost.addTab(tabhost.newTabSpec("tag2").setIndicator("1").setContent(intent2));
        tabhost.addTab(tabhost.newTabSpec("tag3").setIndicator("2").setContent(intent3));
        // The listener is attached before tab 0 is selected. From then on, every change of the
        // checked button goes through TabSwitchListener.
        homeLl.setOnCheckedChangeListener(new TabSwitchListener());
        tabhost.setCurrentTab(0);

        // 监听蓝牙是否关闭
        closeReceiver = new CloseBroadcastReceiver();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(closeReceiver, filter);

        String appKey = UserSession.getInstance().getToken();
        String appSecret = UserSession.getInstance().getUserId();
        // 是否登录
        Account account = UserSession.getInstance().getAccount();
        // Refreshing needs a cached account plus both credentials. The service starts below need
        // only the two credentials.
        if (account != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            refreshAccount();
        }
        // 是否获取相应的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // 如果用户登录了又已经给了权限直接开启同步服务
            if (!(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret))) {
                startVcfService();
            }
        } else {
            // 动态申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 5 is matched in onRequestPermissionsResult, which starts the sync
                // service when permission is granted. Below API 23 nothing is requested here and
                // sync is not started.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .READ_CONTACTS}, 5);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .READ_CONTACTS}, 5);
                }
            }
        }
        // 如果用户登录了直接开启定位服务
        if (!(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret))) {
            startLocationService();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // With auto-open on, the services outlive this activity and keep running after it is
        // destroyed.
        if (!SettingsManager.getInstance().isAutoOpen(getApplicationContext())) {
            Logger.log("没有打开自动开锁 关闭自动开锁服务");
            ServiceController.stop(this);
        }
        // Matches the register call in onCreate. Without it the bus would keep a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);

        // Matches registerReceiver in onCreate. Unregistering a receiver that was never registered
        // would throw, so the two calls must stay paired.
        unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && SettingsManager.getInstance().isAutoOpen(getApplicationContext())) {
            // Consuming Back keeps the activity alive, so onDestroy, and its service stop, are not
            // reached.
            moveTaskToBack(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * On logout event.
     *
     * @param event the event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Runs on the main thread, so toasts and activity starts are safe to call directly here.
        if (event.type == LogoutEvent.TYPE_LOGGED_IN_ELSEWHERE) {
            Toast.makeText(this, "在其他地方登录了，需要重新登录", Toast.LENGTH_SHORT).show();
            clearLoginState();

            tvMainHome.performClick();

            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (event.type == LogoutEvent.TYPE_OFFLINE_TIMEOUT) {
            Toast.makeText(this, "您已经离线超过15天", Toast.LENGTH_SHORT).show();
            //验证账号是否存在
            verifyAccount();
        } else {
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            clearLoginState();

            tvMainHome.performClick();

            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Bringing the activity to the front again always shows the home tab, its button checked.
        tabhost.setCurrentTab(0);
        // The button is checked as well, so the radio bar matches the selected tab.
        tvMainHome.setChecked(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 5 is the one used by the contacts request in onCreate. Other codes are passed to
        // the superclass.
        if (requestCode == 5) {
            // If the permission is denied, or no user is logged in, the sync service is simply
            // not started.
            if (PermissionUtils.isAllGranted(grantResults)
                    && !(TextUtils.isEmpty(UserSession.getInstance().getToken()) || TextUtils.isEmpty(UserSession.getInstance().getUserId()))) {
                startVcfService();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        Logger.log("MainActivity onStart");
        try {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            // enable() returns false when the switch-on request is rejected, and the system enable
            // dialog is then shown with request code 1003. On a device with no Bluetooth the
            // adapter is null, so this call throws and the catch shows the toast.
            if (!mBluetoothAdapter.enable()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1003);
            } else {
                Logger.log("主页打开服务");
                // Reached only when enable() returned true. Services are started again on every
                // onStart.
                ServiceController.start(this);
            }
        } catch (Exception e) {
            Toast.makeText(this, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps radio button ids to tab indices 0, 1 and 2. The lock and mine tabs first call
     * checkLoginExpired. When it returns true the activity is already finishing, so the current
     * tab is left unchanged.
     */
    public class TabSwitchListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                // The home tab needs no login check.
                case R.id.tv_main_home:
                    // 首页
                    tabhost.setCurrentTab(0);
                    break;
                case R.id.tv_main_lock:
                    // 开门
                    if (checkLoginExpired()) {
                        return;
                    }
                    tabhost.setCurrentTab(1);
                    break;
                case R.id.tv_main_mine:
                    // 我的
                    if (checkLoginExpired()) {
                        return;
                    }
                    tabhost.setCurrentTab(2);
                    break;
                default:
                    break;
            }
        }
    }
}
