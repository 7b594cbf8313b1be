/*
 * Holds one scanned BLE device with its latest signal strength and raw advertisement bytes, and
 * can be written to a Parcel and rebuilt from one.
 */
package com.talnolin.mis.ffair.comp.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class FFScanDevice implements Parcelable {

	public BluetoothDevice device;
	public int advertisingRSSI;
	public byte[] advertisingData;

	public FFScanDevice(BluetoothDevice device, int advertisingRSSI, byte[] advertisingData) {
		this.device = device;
		this.advertisingRSSI = advertisingRSSI;
		this.advertisingData = advertisingData;
	}

	/**
	 * Reads in the order writeToParcel writes: device, data, then RSSI; changing one order without
	 * the other would mix up the values.
	 */
	protected FFScanDevice(Parcel in) {
		device = in.readParcelable(BluetoothDevice.class.getClassLoader());
		advertisingData = in.createByteArray();
		advertisingRSSI = in.readInt();
	}

	public static final Creator<FFScanDevice> CREATOR = new Creator<FFScanDevice>() {
		@Override
		public FFScanDevice createFromParcel(Parcel in) {
			return new FFScanDevice(in);
		}

		@Override
		public FFScanDevice[] newArray(int size) {
			return new FFScanDevice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(device, flags);
		dest.writeByteArray(advertisingData);
		dest.writeInt(advertisingRSSI);
	}

	/**
	 * Replaces both values in place, so anyone holding this object sees the newest advertisement.
	 */
	public void update(int rssi, byte[] scanRecord) {
		advertisingRSSI = rssi;
		advertisingData = scanRecord;
	}
}
