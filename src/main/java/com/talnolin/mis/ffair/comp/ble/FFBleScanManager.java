/*
 * Runs Bluetooth LE scans through one shared instance that is also its own ScanCallback, and keeps
 * the latest advertisement seen for each device address. init must run with a Context before
 * startScan or stopScan, which otherwise throw. startScan clears the device cache, sets the
 * listener, can filter by service UUIDs, and can schedule stopScan after a number of seconds. Each
 * result, whether it arrives singly or in a batch, is merged into the cache and passed to the
 * listener's onScan. stopScan ends the scan and calls onScanStop.
 */
package com.talnolin.mis.ffair.comp.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FFBleScanManager extends ScanCallback {

	private static final String TAG = "FFBleScanManager";
	/**
	 * Lazily created by getInstance, so every caller shares one cache, listener and adapter.
	 */
	private static FFBleScanManager instance;

	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Keyed by device address, so repeat advertisements update one entry instead of adding new
	 * ones; the linked map keeps first-seen order.
	 */
	private Map<String, FFScanDevice> scanDevices = new LinkedHashMap<>();
	private FFScanCallback scanCallback;
	private Handler stopHandler;

	private FFBleScanManager() {
	}

	public static synchronized FFBleScanManager getInstance() {
		if (instance == null) instance = new FFBleScanManager();

		return instance;
	}

	/**
	 * Only the first call sets the adapter; later calls with another Context leave it unchanged.
	 */
	public void init(Context context) {
		if (bluetoothAdapter == null)
			bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	public void startScan(String[] serviceUuidList, long scanPeriod, FFScanCallback callback) {
		if (bluetoothAdapter == null) throw new RuntimeException("bluetoothAdapter is null, please call init method first");

		// clear cache scan devices
		scanDevices.clear();
		// reset scan call back
		this.scanCallback = callback;
		// cancel an earlier scan period's stop, so that it cannot end this scan
		if (stopHandler != null) stopHandler.removeCallbacksAndMessages(null);

		// check whether filter the scan service uuid
		if (serviceUuidList == null || serviceUuidList.length == 0) {
			// With no filters and default settings, results arrive one at a time through
			// onScanResult.
			bluetoothAdapter.getBluetoothLeScanner().startScan(this);
		} else {
			// A report delay of 2000 ms makes the scanner batch results every two seconds;
			// onBatchScanResults hands each of them to onScanResult.
			bluetoothAdapter.getBluetoothLeScanner().startScan(parseServiceUUIDList(serviceUuidList), new ScanSettings.Builder().setReportDelay(2000).build(), this);
		}

		// check whether option scan period, auto stop scan after scan period time
		if (scanPeriod > 0) {
			// The no-argument Handler is bound to the calling thread's Looper, so the delayed stop
			// runs on that thread, and startScan needs a thread that has a Looper when a period is
			// given.
			stopHandler = new Handler();
			stopHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					stopScan();
				}
			}, scanPeriod * 1000);
		}
	}

	public void stopScan() {
		if (bluetoothAdapter == null) throw new RuntimeException("bluetoothAdapter is null, please call init method first");
		Log.d(TAG, "Stopping Scan");
		bluetoothAdapter.getBluetoothLeScanner().stopScan(this);
		// The listener is notified even when no scan was running, for example on a second stop.
		if (scanCallback != null) scanCallback.onScanStop();
	}

	@Override
	public void onScanResult(int callbackType, ScanResult result) {
		// A new address creates an entry, and a known one only has its RSSI and advertisement
		// bytes replaced; the listener gets the same object either way.
		FFScanDevice scanDevice = scanDevices.get(result.getDevice().getAddress());
		if (scanDevice == null) {
			scanDevice = new FFScanDevice(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
			scanDevices.put(result.getDevice().getAddress(), scanDevice);
		} else {
			scanDevice.update(result.getRssi(), result.getScanRecord().getBytes());
		}

		if (scanCallback != null) scanCallback.onScan(scanDevice);
	}

	@Override
	public void onBatchScanResults(List<ScanResult> results) {
		for (ScanResult result : results) {
			onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		}
	}

	private List<ScanFilter> parseServiceUUIDList(String[] serviceUUIDList) {
		List<ScanFilter> serviceUUIDs = new ArrayList<>();
		for (String serviceUUID : serviceUUIDList) {
			// ParcelUuid.fromString throws IllegalArgumentException on a malformed UUID string,
			// which aborts startScan before the scan starts.
			serviceUUIDs.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(serviceUUID)).build());
		}
		return serviceUUIDs;
	}

	/**
	 * Applies the same merge-and-notify steps as onScanResult, but takes the device, RSSI and
	 * record bytes as separate arguments.
	 */
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

		FFScanDevice scanDevice = scanDevices.get(device.getAddress());
		if (scanDevice == null) {
			scanDevice = new FFScanDevice(device, rssi, scanRecord);
			scanDevices.put(device.getAddress(), scanDevice);
		} else {
			scanDevice.update(rssi, scanRecord);
		}

		if (scanCallback != null) scanCallback.onScan(scanDevice);

	}

	public interface FFScanCallback {
		void onScan(FFScanDevice device);

		void onScanStop();
	}
}
