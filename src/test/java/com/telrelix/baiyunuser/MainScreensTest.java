package com.telrelix.baiyunuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.telrelix.baiyunuser.common.entity.Device;
import com.telrelix.baiyunuser.common.entity.DeviceDao;
import com.telrelix.baiyunuser.modules.account.ui.FaceActivity;
import com.telrelix.baiyunuser.modules.account.ui.LoginActivity;
import com.telrelix.baiyunuser.modules.account.ui.SettingActivity;
import com.telrelix.baiyunuser.modules.home.ui.HomeActivity;
import com.telrelix.baiyunuser.modules.lock.ui.LockActivity;
import com.telrelix.baiyunuser.modules.main.ui.MainActivity;
import com.telrelix.baiyunuser.modules.service.LocationService;
import com.telrelix.baiyunuser.modules.service.LockService;
import com.telrelix.baiyunuser.modules.service.VCFService;

import base.app.core.common.util.ServiceController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shared.app.lock.common.event.OpenLockRequestEvent;
import shared.app.lock.common.event.ShowDeviceEvent;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import stubs.AppServer;
import stubs.LockStandIn;

/** The main screen, home and door list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    private static AppServer server;
    private final List<Object> subscribers = new ArrayList<>();
    private final List<OpenLockRequestEvent> openRequests = new ArrayList<>();
    private org.robolectric.android.controller.ServiceController<LockService> lockService;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
        System.setProperty("baiyun.server.url", server.url());
    }

    /** SpUtil keeps the first test's preferences: start each test logged out. */
    @Before
    public void loggedOut() {
        UserSession.getInstance().setAccount(null);
    }

    /** Records the open requests the screens send to the lock service. */
    @Subscribe
    public void onOpenLockRequest(OpenLockRequestEvent event) {
        openRequests.add(event);
    }

    @After
    public void unregister() {
        for (Object subscriber : subscribers) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        EventBus.getDefault().removeAllStickyEvents();
        if (lockService != null) {
            ServiceController.stop(RuntimeEnvironment.getApplication());
            lockService.destroy();
        }
    }

    /** Starts the lock service as MainActivity does, with Android's part done by hand. */
    private void startLockService() {
        ServiceController.start(RuntimeEnvironment.getApplication());
        lockService = Robolectric.buildService(LockService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    private <T extends Activity> ActivityController<T> controller(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        subscribers.add(controller.get());
        return controller;
    }

    private <T extends Activity> T start(Class<T> type) {
        return controller(type).get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private LoginActivity typeAndLogin(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private void login(String phone) throws InterruptedException {
        typeAndLogin(start(LoginActivity.class), phone);
        waitFor(() -> UserSession.getInstance().isLoggedIn());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_door_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void loggedOutTabsSendToLoginAndASeededPhoneLogsIn() throws InterruptedException {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_main_lock).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(main));
        assertTrue(main.isFinishing());
        main = start(MainActivity.class);
        main.findViewById(R.id.tv_main_mine).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(main));

        LoginActivity login = typeAndLogin(start(LoginActivity.class), "1380000000");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
            // the main screen's permission requests
        }
        typeAndLogin(login, "13800000001");
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        FaceSDKManager.getInstance().setCameraFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent face = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity capture = Robolectric.buildActivity(FaceActivity.class, face).setup().get();
        shadowOf(login).receiveResult(face, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertTrue(login.isFinishing());
        assertNotNull(SettingsManager.getInstance().getOfflineFeatures(login));
        assertEquals(MainActivity.class.getName(), startedClass(login));
        assertEquals("1001", UserSession.getInstance().getUserId());
        assertEquals("张三", UserSession.getInstance().getLoginResponse().obj.name);
    }

    @Test
    public void loggedInMainStartsTheLockLocationAndContactServices() throws InterruptedException {
        login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        start(MainActivity.class);
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertEquals(List.of(VCFService.class.getName(), LocationService.class.getName(), LockService.class.getName()), started);
    }

    @Test
    public void notRealNamedAccountHasItsFaceTakenFirst() throws InterruptedException {
        LoginActivity login = typeAndLogin(start(LoginActivity.class), "13800000002");
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertTrue(startedClass(login).endsWith("FaceActivity"));
    }

    @Test
    public void homeMergesTheListShowsTheNearestDeviceAndOpensIt() throws InterruptedException {
        login("13800000001");
        Device local = new Device();
        local.setMacNum("AA:BB:CC:DD:EE:02");
        local.setBluetoothName("425930303032");
        local.setInputAuto(true);
        local.setPosition(9);
        DeviceDao dao = UserSession.getInstance().getDeviceDao();
        dao.insert(local);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<HomeActivity> controller = controller(HomeActivity.class);
        waitFor(() -> dao.count() == 3);
        // a second fetch merges with what the first one left in memory
        UserSession.getInstance().setServerTime(null);
        controller.pause().stop().restart().resume();
        waitFor(() -> UserSession.getInstance().getServerTime() != null);
        Device first = dao.loadAll().get(0);
        assertEquals("东门", first.getName());
        assertEquals(Integer.valueOf(9), first.getPosition());
        assertTrue(first.getInputAuto());

        EventBus.getDefault().register(this);
        subscribers.add(this);
        startLockService();
        LockStandIn.install(server.deviceByMac("AA:BB:CC:DD:EE:02"));
        first.setRssi(-60);
        EventBus.getDefault().post(new ShowDeviceEvent(first));
        HomeActivity home = controller.get();
        assertEquals("东门", text(home, R.id.tv_view_pager_item_name));
        assertEquals("60/80", text(home, R.id.txt_signal));
        assertEquals("2天", text(home, R.id.tv_view_pager_item_end_time));
        home.onClick(home.findViewById(R.id.ll_home_open_lock));
        assertEquals("AA:BB:CC:DD:EE:02", openRequests.get(0).mac);
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeOpenButtonRefusals() throws InterruptedException {
        // straight to the click handler: ButterKnife's debouncer drops a second click in one frame
        HomeActivity home = start(HomeActivity.class);
        home.onClick(home.findViewById(R.id.ll_home_open_lock));
        assertEquals(LoginActivity.class.getName(), startedClass(home));

        login("13800000001");
        Device expired = new Device();
        expired.setMacNum("AA:BB:CC:DD:EE:03");
        expired.setBluetoothName("425930303033");
        UserSession.getInstance().getDeviceDao().insert(expired);
        home = start(HomeActivity.class);
        waitFor(() -> UserSession.getInstance().getDeviceDao().count() == 3);
        View open = home.findViewById(R.id.ll_home_open_lock);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        home.onClick(open);
        assertTrue(ShadowToast.showedToast("蓝牙未开启"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home.onClick(open);
        assertTrue(ShadowToast.showedToast("门禁已过期"));
        // the phone's clock moved two hours ahead of the time since boot
        UserSession.getInstance().setTimeToken((System.currentTimeMillis() - 2 * 3600_000L) + "BBBYYY" + SystemClock.elapsedRealtime());
        home.onClick(open);
        assertTrue(ShadowToast.showedToast("系统时间有误，请重新登陆"));
    }

    @Test
    public void doorListRefreshesSearchesOpensAndWarnsOfExpiry() throws InterruptedException {
        login("13800000001");
        LockActivity lock = start(LockActivity.class);
        waitFor(() -> text(lock, R.id.txt_all_count).equals("共3个门禁") && UserSession.getInstance().getTaskDao().count() == 2);
        RecyclerView list = lock.findViewById(R.id.can_content_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // a pull down on the list loads them again
        UserSession.getInstance().getTaskDao().deleteAll();
        View refresh = lock.findViewById(R.id.refreshLayout);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        waitFor(() -> UserSession.getInstance().getTaskDao().count() == 2);
        Notification notice = shadowOf((NotificationManager) lock.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(shadowOf(notice).getContentText().toString().startsWith("门禁东门还有2天过期"));

        SearchView search = (SearchView) ((Toolbar) lock.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("东门", false);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("B1", false);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.getDefault().register(this);
        subscribers.add(this);
        list.getChildAt(0).performClick();
        assertEquals("AA:BB:CC:DD:EE:01", openRequests.get(0).mac);
    }

    @Test
    public void priorityModeKeepsADragAndNoNetworkShowsTheSnackbar() throws Exception {
        login("13800000001");
        LockActivity lock = start(LockActivity.class);
        waitFor(() -> text(lock, R.id.txt_all_count).equals("共3个门禁"));
        ((Toolbar) lock.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_priority, 0);
        assertTrue(SettingsManager.getInstance().isPriorityMode(lock));

        // drag the first door below the second, as ItemTouchHelper does on a long press
        RecyclerView list = lock.findViewById(R.id.can_content_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(findTouchHelper(lock));
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(1));
        callback.clearView(list, dragged);

        LockActivity again = start(LockActivity.class);
        waitFor(() -> List.of("东门", "1号楼单元门", "地下车库").equals(names(again.findViewById(R.id.can_content_view))));

        shadowOf((ConnectivityManager) lock.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(() -> shows(again.getWindow().getDecorView(), "网络连接不可用"));
    }

    private static ItemTouchHelper findTouchHelper(LockActivity lock) throws Exception {
        Field field = LockActivity.class.getDeclaredField("itemTouchHelper");
        field.setAccessible(true);
        return (ItemTouchHelper) field.get(lock);
    }

    @Test
    public void homeTabHasNoBackArrowAndSwitchesToNoDoorWhenTheDoorIsGone() {
        HomeActivity home = TestSupport.open(HomeActivity.class);
        assertNull(((Toolbar) home.findViewById(R.id.toolbar)).getNavigationIcon());
        assertNotNull(((Toolbar) TestSupport.open(SettingActivity.class).findViewById(R.id.toolbar)).getNavigationIcon());
        Device door = new Device();
        door.setMacNum("AA:BB:CC:DD:EE:01");
        door.setStatus(0);
        EventBus.getDefault().post(new ShowDeviceEvent(door));
        TestSupport.run(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_lock).getVisibility());
        TestSupport.waitFor(() -> home.findViewById(R.id.tv_home_no_device).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.ll_main_lock).getVisibility());
    }

    @Test
    public void aDoorsExpiryNoticeKeepsItsIdAfterASearch() throws InterruptedException {
        login("13800000001");
        LockActivity lock = TestSupport.open(LockActivity.class);
        TestSupport.waitFor(() -> text(lock, R.id.txt_all_count).equals("共3个门禁"));
        NotificationManager manager = (NotificationManager) lock.getSystemService(Context.NOTIFICATION_SERVICE);
        int notices = shadowOf(manager).size();
        ((SearchView) ((Toolbar) lock.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("东门", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notices, shadowOf(manager).size());
    }

    @Test
    public void aLongPressInPriorityModeVibratesWithTheDeclaredPermission() throws Exception {
        login("13800000001");
        SettingsManager.getInstance().setPriorityMode(RuntimeEnvironment.getApplication(), true);
        LockActivity lock = TestSupport.open(LockActivity.class);
        SettingsManager.getInstance().setPriorityMode(lock, false);
        RecyclerView list = lock.findViewById(R.id.can_content_view);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performLongClick();
        assertTrue(shadowOf((Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        String[] asked = lock.getPackageManager().getPackageInfo(lock.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(List.of(asked).contains(Manifest.permission.VIBRATE));
    }

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }
}
