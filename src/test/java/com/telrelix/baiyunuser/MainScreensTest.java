/*
 * Robolectric tests that drive the main, login, face, home, settings and door-list screens against
 * TestSupport's server. They check which services MainActivity starts, the login flow and a failed
 * capture, how home merges and shows devices and when it refuses to open, and how the door list
 * refreshes, searches, reorders in priority mode and warns of expiry. Some tests register this
 * instance on EventBus to capture OpenLockRequestEvent posts; tearDown unregisters it and stops
 * any lock service that was started.
 */
package com.telrelix.baiyunuser;

import static com.telrelix.baiyunuser.TestSupport.face;
import static com.telrelix.baiyunuser.TestSupport.open;
import static com.telrelix.baiyunuser.TestSupport.started;
import static com.telrelix.baiyunuser.TestSupport.typeAndLogin;
import static com.telrelix.baiyunuser.TestSupport.waitFor;
import static com.telrelix.baiyunuser.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import shared.app.lock.common.event.OpenLockRequestEvent;
import shared.app.lock.common.event.ShowDeviceEvent;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import stubs.LockStandIn;

/** The main screen, home and door list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends TestSupport {

    /**
     * Filled by onOpenLockRequest only while a test has this instance registered on EventBus.
     */
    private final List<OpenLockRequestEvent> openRequests = new ArrayList<>();
    /**
     * Set only by startLockService; tearDown checks it to know whether a service needs stopping.
     */
    private org.robolectric.android.controller.ServiceController<LockService> lockService;

    /** Records the open requests the screens send to the lock service. */
    @Subscribe
    public void onOpenLockRequest(OpenLockRequestEvent event) {
        // EventBus calls this on the posting thread by default, so the list is already filled when
        // a click returns.
        openRequests.add(event);
    }

    @After
    public void tearDown() {
        // Only some tests register, and this check lets one teardown serve them all.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (lockService != null) {
            // Stops through ServiceController first, then destroys the Robolectric controller so
            // that LockService's onDestroy runs.
            ServiceController.stop(RuntimeEnvironment.getApplication());
            lockService.destroy();
        }
    }

    /** Starts the lock service as MainActivity does, with Android's part done by hand. */
    private void startLockService() {
        // Under Robolectric, start only records the started intent; buildService with that intent
        // then creates the service and runs its onCreate.
        ServiceController.start(RuntimeEnvironment.getApplication());
        lockService = Robolectric.buildService(LockService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    private static String text(Activity activity, int id) {
        // Casts the view to TextView, so it is only used for label ids.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text; it returns true
     * only if that view is shown, such as a snackbar's text inside the decor view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A matching but hidden view returns false straight away.
            return view.isShown();
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void login(String phone) {
        // Every login in these tests uses the same face sample, face(20).
        TestSupport.login(phone, face(20));
    }

    private static List<String> names(RecyclerView list) {
        // Reads only the rows currently laid out, so it returns the names on screen in screen
        // order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_door_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void loggedOutTabsSendToLoginAndASeededPhoneLogsInWithItsFace() {
        // Tapping the lock tab while logged out starts LoginActivity and finishes main.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tv_main_lock).performClick();
        assertNotNull(started(LoginActivity.class));
        assertTrue(main.isFinishing());

        // A ten-digit number is refused with a toast before any request is made.
        typeAndLogin(open(LoginActivity.class), "1380000000");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A valid phone with its face finishes login, stores offline face features, opens main and
        // keeps the server's user id and name.
        LoginActivity login = TestSupport.login("13800000001", face(20));
        assertTrue(login.isFinishing());
        assertNotNull(SettingsManager.getInstance().getOfflineFeatures(login));
        assertNotNull(started(MainActivity.class));
        assertEquals("1001", UserSession.getInstance().getUserId());
        assertEquals("张三", UserSession.getInstance().getLoginResponse().obj.name);
    }

    @Test
    public void loggedInMainStartsTheLockLocationAndContactServices() {
        login("13800000001");
        // Granted before main opens, because the expected list starts with VCFService.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        open(MainActivity.class);
        List<String> started = new ArrayList<>();
        // Drains every recorded started-service intent in order; the assertion fixes both the set
        // and the order: VCF, location, lock.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertEquals(List.of(VCFService.class.getName(), LocationService.class.getName(), LockService.class.getName()), started);
    }

    @Test
    public void aCaptureTheEngineEndsWritesNoSession() {
        // typeAndLogin submits the phone, and login then asks for a face capture, which the test
        // opens from the recorded intent.
        LoginActivity login = typeAndLogin(open(LoginActivity.class), "13800000001");
        Intent capture = waitForStarted(FaceActivity.class);
        // the face engine's licence is never verified here: its capture ends as a timeout
        Activity face = open(FaceActivity.class, capture);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
        assertEquals("采集超时 请重试", ShadowToast.getTextOfLatestToast());
        // Passes the face screen's result back to login by hand, as the framework would.
        shadowOf(login).receiveResult(capture, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        // A cancelled capture leaves no token and no session, and login stays open for another
        // try.
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(UserSession.getInstance().getToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void homeMergesTheListShowsTheNearestDeviceAndOpensIt() {
        login("13800000001");
        // A device stored locally with its own position and auto-open flag, to check that merging
        // keeps these fields.
        Device local = new Device();
        local.setMacNum("AA:BB:CC:DD:EE:02");
        local.setBluetoothName("425930303032");
        local.setInputAuto(true);
        local.setPosition(9);
        DeviceDao dao = UserSession.getInstance().getDeviceDao();
        dao.insert(local);
        // Bluetooth is enabled on the shadow adapter before home opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<HomeActivity> controller = TestSupport.screen(HomeActivity.class, null);
        // Three rows means the local device merged with the server's entry for the same MAC
        // instead of adding another row.
        waitFor(() -> dao.count() == 3);
        // a second fetch merges with what the first one left in memory
        UserSession.getInstance().setServerTime(null);
        // Cycling the screen through stop and restart triggers the second fetch.
        controller.pause().stop().restart().resume();
        waitFor(() -> UserSession.getInstance().getServerTime() != null);
        // The first stored device has the server's name 东门 but keeps the local position 9 and the
        // auto-open flag.
        Device first = dao.loadAll().get(0);
        assertEquals("东门", first.getName());
        assertEquals(Integer.valueOf(9), first.getPosition());
        assertTrue(first.getInputAuto());

        EventBus.getDefault().register(this);
        // The lock service must be running to receive the open request and answer it.
        startLockService();
        // LockStandIn.install is given the server's entry for this MAC, so the open that follows
        // gets an answer for that door.
        LockStandIn.install(server.deviceByMac("AA:BB:CC:DD:EE:02"));
        // An RSSI of -60 against the default threshold of -80 shows as 60/80 on the signal label.
        first.setRssi(-60);
        EventBus.getDefault().post(new ShowDeviceEvent(first));
        HomeActivity home = controller.get();
        assertEquals("东门", text(home, R.id.tv_view_pager_item_name));
        assertEquals("60/80", text(home, R.id.txt_signal));
        assertEquals("2天", text(home, R.id.tv_view_pager_item_end_time));
        // Calls onClick directly, as homeOpenButtonRefusals explains; the request carries the MAC
        // of the device on screen.
        home.onClick(home.findViewById(R.id.ll_home_open_lock));
        assertEquals("AA:BB:CC:DD:EE:02", openRequests.get(0).mac);
        // Success arrives asynchronously as a toast, so the test polls for it.
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeOpenButtonRefusals() {
        // straight to the click handler: ButterKnife's debouncer drops a second click in one frame
        HomeActivity home = open(HomeActivity.class);
        // While logged out, the open button sends the user to login.
        home.onClick(home.findViewById(R.id.ll_home_open_lock));
        assertNotNull(started(LoginActivity.class));

        login("13800000001");
        Device expired = new Device();
        expired.setMacNum("AA:BB:CC:DD:EE:03");
        expired.setBluetoothName("425930303033");
        // Stored before home opens, so this MAC is in the list the screen refuses to open.
        UserSession.getInstance().getDeviceDao().insert(expired);
        home = open(HomeActivity.class);
        waitFor(() -> UserSession.getInstance().getDeviceDao().count() == 3);
        View open = home.findViewById(R.id.ll_home_open_lock);
        // showedToast looks at every toast shown so far, so each step only needs its own message
        // to have appeared: Bluetooth off, then expiry.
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
    public void aClosedHomeLetsGoOfTheEventBus() {
        // screen(..., null) returns the controller, so the test can destroy the activity.
        ActivityController<HomeActivity> controller = TestSupport.screen(HomeActivity.class, null);
        controller.destroy();
        // Home must unregister when destroyed; otherwise EventBus would keep the dead activity as
        // a subscriber.
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void doorListRefreshesSearchesOpensAndWarnsOfExpiry() {
        login("13800000001");
        LockActivity lock = open(LockActivity.class);
        // Waits for both the three-door label and two stored tasks, so the first fetch has fully
        // landed before the refresh check.
        waitFor(() -> text(lock, R.id.txt_all_count).equals("共3个门禁") && UserSession.getInstance().getTaskDao().count() == 2);
        RecyclerView list = lock.findViewById(R.id.can_content_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // a pull down on the list loads them again
        UserSession.getInstance().getTaskDao().deleteAll();
        View refresh = lock.findViewById(R.id.refreshLayout);
        // At x 100, the finger goes down at y 50, moves to 80 and then 300, and lifts at 300: a
        // 250-pixel downward pull.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        waitFor(() -> UserSession.getInstance().getTaskDao().count() == 2);
        // The first notification posted is the expiry warning for 东门, two days ahead.
        Notification notice = shadowOf((NotificationManager) lock.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(shadowOf(notice).getContentText().toString().startsWith("门禁东门还有2天过期"));

        SearchView search = (SearchView) ((Toolbar) lock.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Filtering by name leaves the one matching door; clearing the query brings the list back,
        // and idle lets the layout settle.
        search.setQuery("东门", false);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.getDefault().register(this);
        // A tap on the first row posts the open request for that door's MAC, ...01.
        list.getChildAt(0).performClick();
        assertEquals("AA:BB:CC:DD:EE:01", openRequests.get(0).mac);
    }

    @Test
    public void priorityModeKeepsADragAndNoNetworkShowsTheSnackbar() throws Exception {
        login("13800000001");
        LockActivity lock = open(LockActivity.class);
        waitFor(() -> text(lock, R.id.txt_all_count).equals("共3个门禁"));
        ((Toolbar) lock.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_priority, 0);
        assertTrue(SettingsManager.getInstance().isPriorityMode(lock));

        // drag the first door below the second, as ItemTouchHelper does on a long press
        RecyclerView list = lock.findViewById(R.id.can_content_view);
        // The drag needs both rows to be laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        dragFirstBelowSecond(lock, list);

        // A new screen shows the order the drag left, so the new positions were saved and not just
        // kept in the old adapter.
        LockActivity again = open(LockActivity.class);
        waitFor(() -> List.of("东门", "1号楼单元门", "地下车库").equals(names(again.findViewById(R.id.can_content_view))));

        // With no active network, the screen shows its no-network snackbar text.
        shadowOf((ConnectivityManager) lock.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(() -> shows(again.getWindow().getDecorView(), "网络连接不可用"));
    }

    /** Drags the first door below the second through the list's ItemTouchHelper callback. */
    private static void dragFirstBelowSecond(LockActivity lock, RecyclerView list) throws Exception {
        // Reflection reaches the activity's itemTouchHelper field and its callback, so the move
        // can be made without touch events.
        Field helper = LockActivity.class.getDeclaredField("itemTouchHelper");
        helper.setAccessible(true);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper.get(lock));
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        // onMove moves the dragged row onto the second position; clearView then ends the drag, as
        // ItemTouchHelper does when the finger lifts.
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(1));
        callback.clearView(list, dragged);
    }

    @Test
    public void homeTabHasNoBackArrowAndSwitchesToNoDoorWhenTheDoorIsGone() {
        HomeActivity home = open(HomeActivity.class);
        // Home, a tab, has no navigation icon, while SettingActivity has one.
        assertNull(((Toolbar) home.findViewById(R.id.toolbar)).getNavigationIcon());
        assertNotNull(((Toolbar) open(SettingActivity.class).findViewById(R.id.toolbar)).getNavigationIcon());
        Device door = new Device();
        door.setMacNum("AA:BB:CC:DD:EE:01");
        // A device with status 0 and a known MAC: ll_main_lock is still visible right after
        // run(1000), and the switch to tv_home_no_device is only waited for.
        door.setStatus(0);
        EventBus.getDefault().post(new ShowDeviceEvent(door));
        TestSupport.run(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_lock).getVisibility());
        waitFor(() -> home.findViewById(R.id.tv_home_no_device).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.ll_main_lock).getVisibility());
    }

    @Test
    public void aDoorsExpiryNoticeKeepsItsIdAfterASearch() {
        login("13800000001");
        LockActivity lock = open(LockActivity.class);
        waitFor(() -> text(lock, R.id.txt_all_count).equals("共3个门禁"));
        NotificationManager manager = (NotificationManager) lock.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are counted before the search; the same count afterwards shows the expiry
        // notice reused its id instead of adding a new one.
        int notices = shadowOf(manager).size();
        ((SearchView) ((Toolbar) lock.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("东门", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notices, shadowOf(manager).size());
    }

    @Test
    public void aLongPressInPriorityModeVibratesWithTheDeclaredPermission() throws Exception {
        login("13800000001");
        // Priority mode is on when the screen opens and is turned off in storage only afterwards,
        // so the long press depends on the state the screen read at start.
        SettingsManager.getInstance().setPriorityMode(RuntimeEnvironment.getApplication(), true);
        LockActivity lock = open(LockActivity.class);
        SettingsManager.getInstance().setPriorityMode(lock, false);
        RecyclerView list = lock.findViewById(R.id.can_content_view);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performLongClick();
        // The long press vibrates, and the manifest must request VIBRATE for the vibration to be
        // allowed on a device.
        assertTrue(shadowOf((Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        String[] asked = lock.getPackageManager().getPackageInfo(lock.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(List.of(asked).contains(Manifest.permission.VIBRATE));
    }

    @Test
    public void aRefreshDuringASearchKeepsTheHiddenDoorsPlacesAndTheClosedListLeavesTheBus() throws Exception {
        login("13800000001");
        SettingsManager.getInstance().setPriorityMode(RuntimeEnvironment.getApplication(), true);
        // screen(...) keeps the controller, so destroy can be called at the end.
        ActivityController<LockActivity> controller = screen(LockActivity.class, null);
        LockActivity lock = controller.get();
        RecyclerView list = lock.findViewById(R.id.can_content_view);
        waitFor(() -> text(lock, R.id.txt_all_count).equals("共3个门禁") && list.findViewHolderForAdapterPosition(1) != null);
        dragFirstBelowSecond(lock, list);

        ((SearchView) ((Toolbar) lock.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("东门", false);
        // During the search only 东门 is in the adapter; the refresh must bring back all three
        // doors.
        assertEquals(1, list.getAdapter().getItemCount());
        lock.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        DeviceDao devices = UserSession.getInstance().getDeviceDao();
        // 1号楼单元门 was hidden by the search, and its stored position must still be 1 after the
        // refresh.
        assertEquals(Integer.valueOf(1), devices.queryBuilder().where(DeviceDao.Properties.Name.eq("1号楼单元门")).unique().getPosition());

        controller.destroy();
        // Destroying the list screen must also unregister it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(lock));
    }
}
