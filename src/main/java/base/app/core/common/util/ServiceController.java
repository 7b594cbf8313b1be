/*
 * Starts the lock service together with a BLE scan and stops them together. Every result the scan
 * sees is posted on the default EventBus as a ScanResultEvent. The scan filters come from the
 * stored devices and the chosen scan type.
 */
package base.app.core.common.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;

import com.telrelix.baiyunuser.common.entity.Device;
import com.telrelix.baiyunuser.common.utils.BluetoothUtil;
import com.telrelix.baiyunuser.modules.service.LockService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import shared.app.lock.common.event.ScanResultEvent;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;

/**
 * Starts and stops the lock service and the BLE scan that feeds it: each result is posted as a
 * ScanResultEvent.
 */
public class ServiceController {

    /**
     * One shared instance, because stopScan only ends a scan that was started with this same
     * callback object.
     */
    private static final ScanCallback SCAN_CALLBACK = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            EventBus.getDefault().post(new ScanResultEvent(result));
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, LockService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, the service is started as a foreground service.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        BluetoothLeScanner scanner = scanner(context);
        if (scanner != null) {
            // Stopping first makes a repeated start restart the scan rather than register the same
            // callback twice, which the scanner rejects.
            scanner.stopScan(SCAN_CALLBACK);
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(filters(context), settings, SCAN_CALLBACK);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LockService.class));
        BluetoothLeScanner scanner = scanner(context);
        if (scanner != null) {
            scanner.stopScan(SCAN_CALLBACK);
        }
    }

    /** Null while Bluetooth is off. */
    private static BluetoothLeScanner scanner(Context context) {
        BluetoothAdapter adapter = BluetoothUtil.getBluetoothAdapter(context);
        // With no adapter or with Bluetooth off, start and stop skip the scan and only handle the
        // service.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    /** By the scan type (SettingActivity): 1 the stored devices' UUIDs, 2 none (null), 3 their MACs. */
    private static List<ScanFilter> filters(Context context) {
        int type = SettingsManager.getInstance().getScanType(context);
        // A set, so two devices with the same UUID or MAC give one filter, in the order they were
        // added.
        Set<ScanFilter> filters = new LinkedHashSet<>();
        for (Device device : UserSession.getInstance().getDeviceDao().loadAll()) {
            if (type == 1 && device.getBluetoothUUID() != null) {
                filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(device.getBluetoothUUID())).build());
            } else if (type == 3 && device.getMacNum() != null) {
                filters.add(new ScanFilter.Builder().setDeviceAddress(device.getMacNum()).build());
            }
        }
        // With no filter (type 2, or no stored device that has the needed field), null is returned
        // and startScan then reports every device it sees.
        return filters.isEmpty() ? null : new ArrayList<>(filters);
    }
}
