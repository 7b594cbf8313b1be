/*
 * Runs LockService as the app starts it, through ServiceController, against the test server and
 * locks set up by LockStandIn.install. The test object subscribes to EventBus: open results add
 * their codes, and shown devices add their MAC. Tests post open and auto-open requests and check
 * those lists, the lock's open count and what the server received. login() signs in and stores the
 * user's device list, so the service knows MAC1 to MAC3. The last two tests drive FFBleScanManager
 * directly.
 */
package com.telrelix.baiyunuser.modules.service;

import static com.telrelix.baiyunuser.TestSupport.run;
import static com.telrelix.baiyunuser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.telrelix.baiyunuser.TestSupport;
import com.talnolin.mis.ffair.comp.ble.FFBleScanManager;
import com.talnolin.mis.ffair.comp.ble.FFScanDevice;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.Device;
import com.telrelix.baiyunuser.common.entity.Record;
import com.telrelix.baiyunuser.common.entity.RecordDao;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.entity.TaskDao;
import com.telrelix.baiyunuser.modules.keeplive.job.BaiyunJobService;
import com.telrelix.baiyunuser.modules.receiver.CloseBroadcastReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import base.app.core.net.http.request.HttpRequest;
import shared.app.lock.common.ble.BleManager;
import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.event.AutoOpenLockEvent;
import shared.app.lock.common.event.OpenDoorResultEvent;
import shared.app.lock.common.event.OpenLockRequestEvent;
import shared.app.lock.common.event.ShowDeviceEvent;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import stubs.LockStandIn;

/** The lock service as the app starts it, against the server stand-in and lock stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest extends TestSupport {
    /**
     * The user's three device MACs; MAC3 is set up as the expired one in the scan test.
     */
    private static final String MAC1 = "AA:BB:CC:DD:EE:01", MAC2 = "AA:BB:CC:DD:EE:02", MAC3 = "AA:BB:CC:DD:EE:03";

    /**
     * Codes are read by waitFor while result events keep arriving, so the list is synchronized.
     * Shown devices are only read after advertising steps.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
    private final List<String> shown = new ArrayList<>();
    private Application app;
    private ServiceController<LockService> service;

    @Subscribe
    public void onResult(OpenDoorResultEvent event) {
        codes.add(event.code);
    }

    @Subscribe
    public void onShow(ShowDeviceEvent event) {
        // A ShowDeviceEvent without a device is recorded as a null entry.
        shown.add(event.device == null ? null : event.device.getMacNum());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The service scans and connects only through an enabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Registers the two @Subscribe methods; tearDown unregisters them so later tests do not
        // fill these lists.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Stops the service as the app does, and destroys the controller-built instance if a test
        // created one.
        base.app.core.common.util.ServiceController.stop(app);
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void manualOpenIsRecordedUploadedAndEndsWithTheDisconnect() {
        login();
        LockStandIn lock = LockStandIn.install(server.deviceByMac(MAC1));
        start();
        // Asks the service to open MAC1 with the key the installed lock accepts; the WRONGKEY
        // request in the next test gives code 3.
        EventBus.getDefault().post(new OpenLockRequestEvent(MAC1, "K7p2Xw9a"));
        RecordDao records = UserSession.getInstance().getRecordDao();
        // Waits for the end result, for the server to hold the uploaded record, and for the local
        // record table to be empty again after the upload.
        waitFor(() -> codes.contains(200) && !server.records().isEmpty() && records.count() == 0);
        // Code 0 comes from the opened lock and 200 ends the sequence, with no other codes between
        // them.
        assertEquals(Arrays.asList(0, 200), codes);
        assertEquals(1, lock.opens());
        JSONObject record = server.records().get(0);
        assertEquals("2001", record.getString("guardId"));
        // The upload carries the device's guardId, open type 1 for this manual request, and result
        // 0.
        assertEquals(1, record.getIntValue("openType"));
        assertEquals(0, record.getIntValue("openResult"));
    }

    @Test
    public void wrongProductKeyIsCode3AndAnUnreachableLockIs500() {
        login();
        LockStandIn.install(server.deviceByMac(MAC1));
        start();
        EventBus.getDefault().post(new OpenLockRequestEvent(MAC1, "WRONGKEY"));
        waitFor(() -> codes.contains(200));
        assertEquals(Arrays.asList(3, 200), codes);
        codes.clear();
        // No lock is installed for this MAC, so the connection can only time out.
        EventBus.getDefault().post(new OpenLockRequestEvent("AA:BB:CC:DD:EE:09", "K7p2Xw9a"));
        // Moves the main looper clock past CONNECT_TIMEOUT, so the timeout fires without real
        // waiting and gives a single 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BleManager.CONNECT_TIMEOUT));
        assertEquals(Collections.singletonList(500), codes);
    }

    @Test
    public void scanShowsTheStrongestUnexpiredDeviceAndAutoOpensOnlyWhenAllowed() {
        login();
        // A threshold of -70: -60 is accepted and -75 is not.
        SettingsManager.getInstance().setRssi(app, -70);
        LockStandIn lock1 = LockStandIn.install(server.deviceByMac(MAC1));
        LockStandIn lock2 = LockStandIn.install(server.deviceByMac(MAC2));
        LockStandIn expired = LockStandIn.install(server.deviceByMac(MAC3));
        start();
        // MAC3 is the strongest at -40, yet MAC1 is shown: an expired device is never shown.
        expired.advertise(-40);
        lock1.advertise(-60);
        assertEquals(MAC1, shown.get(shown.size() - 1));
        EventBus.getDefault().post(new AutoOpenLockEvent(true));
        // At -75, below the -70 threshold, auto-open must not happen even after 500 ms.
        lock1.advertise(-75);
        run(500);
        assertEquals(0, lock1.opens());
        // Back at -60, auto-open opens the lock once and ends with 200.
        lock1.advertise(-60);
        waitFor(() -> codes.contains(200));
        assertEquals(1, lock1.opens());
        // At -50, lock2 is stronger than lock1's last -60, so it becomes the shown device.
        lock2.advertise(-50);
        assertEquals(MAC2, shown.get(shown.size() - 1));
        // At -30, lock1 is shown again, but it is not opened a second time and lock2 is never
        // opened.
        lock1.advertise(-30);
        run(1000);
        assertEquals(MAC1, shown.get(shown.size() - 1));
        assertEquals(1, lock1.opens());
        assertEquals(0, lock2.opens());
    }

    @Test
    public void cardRecordsAreSavedAndBlacklistTasksAppliedReportedAndResynced() {
        login();
        LockStandIn lock = LockStandIn.install(server.deviceByMac(MAC1));
        // The card swipe sits in the lock before the service starts; it is read when the service
        // connects for the open below.
        lock.swipe("0E0F1011");
        // syncTasks fetches the server's tasks, and task 3001 is stored before the lock is opened.
        start().syncTasks();
        TaskDao tasks = UserSession.getInstance().getTaskDao();
        waitFor(() -> tasks.load("3001") != null);
        EventBus.getDefault().post(new OpenLockRequestEvent(MAC1, "K7p2Xw9a"));
        // The task is deleted once the open has applied it to the lock.
        waitFor(() -> codes.contains(200) && tasks.load("3001") == null);
        List<Record> cards = UserSession.getInstance().getRecordDao().queryBuilder()
                .where(RecordDao.Properties.ExtryExitCard.eq("0E0F1011")).list();
        assertEquals(1, cards.size());
        assertEquals("2001", cards.get(0).getGuardId());
        assertEquals("BY0001", cards.get(0).getGuardCode());
        // toEntryLog carries the swiped card number over as CardNum.
        assertEquals("0E0F1011", cards.get(0).toEntryLog().CardNum);
        // The blacklist number comes from task 3001 and is written into the lock, and the server
        // then receives the task report.
        assertTrue(lock.blacklist().contains("A1B2C3D4"));
        assertEquals("3001", server.taskReports().get(0).getString("taskId"));
    }

    @Test
    public void screenOffSchedulesTheJobThatRelaunchesTheService() {
        // An account with only an id is enough for the screen-off path, without a server login.
        Account account = new Account();
        account.id = "1001";
        UserSession.getInstance().setAccount(account);
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered only once the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The screen-off receiver schedules job 1 for BaiyunJobService.
        assertEquals(BaiyunJobService.class.getName(), scheduler.getPendingJob(1).getService().getClassName());
        // onStartJob gets null parameters and, once the looper idles, starts LockService again.
        Robolectric.setupService(BaiyunJobService.class).onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bluetoothOnStartsTheServiceAndAMacFilteredScanAndOffStopsThem() {
        login();
        // With scan type 3 the scan filters on the device MACs, as checked below.
        SettingsManager.getInstance().setScanType(app, 3);
        CloseBroadcastReceiver receiver = new CloseBroadcastReceiver();
        Intent state = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        receiver.onReceive(app, state.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        List<String> macs = new ArrayList<>();
        // Takes the first active scan and its filters' addresses, in device-list order.
        for (ScanFilter filter : scanner.getActiveScans().get(0).scanFilters()) {
            macs.add(filter.getDeviceAddress());
        }
        assertEquals(Arrays.asList(MAC1, MAC2, MAC3), macs);
        // Reuses the same intent; putExtra replaces EXTRA_STATE with STATE_OFF.
        receiver.onReceive(app, state.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Turning Bluetooth off stops the service and leaves no active scans.
        assertTrue(scanner.getActiveScans().isEmpty());
    }

    /** Starts the lock service as the app does: through ServiceController. */
    private LockService start() {
        base.app.core.common.util.ServiceController.start(app);
        // Builds the service from the intent ServiceController sent. create() runs only onCreate,
        // and the controller is kept for tearDown.
        service = Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create();
        return service.get();
    }

    /** Logs 13800000001 in and stores the user's devices, as the screens do. */
    private void login() {
        TestSupport.login("13800000001", TestSupport.face(20));
        AtomicReference<Response<List<Device>>> devices = new AtomicReference<>();
        // The request answers asynchronously. The AtomicReference passes the result to the test
        // thread, and waitFor polls until it arrives.
        new HttpRequest().post(ApiUrls.DEVICE_LIST, new JSONObject(), new RequestCallback<Response<List<Device>>>() {
            @Override
            public void onSuccess(Response<List<Device>> result) {
                devices.set(result);
            }
        });
        waitFor(() -> devices.get() != null);
        // The device list is stored in one transaction, as the screens store it, so the service
        // finds MAC1 to MAC3.
        UserSession.getInstance().getDeviceDao().insertInTx(devices.get().obj);
    }

    @Test
    public void theLibrarysUuidFilteredScanReportsTheBatchedResults() {
        List<String> seen = new ArrayList<>();
        FFBleScanManager.getInstance().init(app);
        // Filters on the UUID of MAC1's device. The period 0 differs from the 2 in the next test,
        // and no stop is awaited here.
        FFBleScanManager.getInstance().startScan(new String[]{server.deviceByMac(MAC1).getString("bluetoothUUID")}, 0, new FFBleScanManager.FFScanCallback() {
            @Override
            public void onScan(FFScanDevice device) {
                seen.add(device.device.getAddress());
            }

            @Override
            public void onScanStop() {
            }
        });
        // The advertisement is reported through the callback, and only MAC1's address is seen.
        LockStandIn.install(server.deviceByMac(MAC1)).advertise(-60);
        FFBleScanManager.getInstance().stopScan();
        assertEquals(Collections.singletonList(MAC1), seen);
    }

    @Test
    public void aScanStartedAgainOutlivesTheEarlierScansPeriod() {
        List<String> stops = new ArrayList<>();
        FFBleScanManager.FFScanCallback callback = new FFBleScanManager.FFScanCallback() {
            @Override
            public void onScan(FFScanDevice device) {
            }

            @Override
            public void onScanStop() {
                stops.add("stop");
            }
        };
        FFBleScanManager.getInstance().init(app);
        // Started with period 2, then after one second started again with 0. Two more seconds pass
        // the first start's mark, and no onScanStop may come from it.
        FFBleScanManager.getInstance().startScan(null, 2, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FFBleScanManager.getInstance().startScan(null, 0, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(stops.isEmpty());
        FFBleScanManager.getInstance().stopScan();
    }
}
