/*
 * Holds one scanned Bluetooth device with its rssi, distance and key string. equals and hashCode
 * use only the device address, so a hash set keeps one entry per address; equals, hashCode and
 * toString all need device to be set.
 */
package com.telrelix.baiyunuser.common.entity;

import android.bluetooth.BluetoothDevice;

public class MyBeacon {
	public BluetoothDevice device;
	public int rssi;
	public double distance;
	public String secretKey;

	public MyBeacon() {

	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof MyBeacon) {
			MyBeacon beacon = (MyBeacon) o;
			return beacon.device.getAddress().equals(device.getAddress());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return device.getAddress().hashCode();
	}

	@Override
	public String toString() {
		return "name:" + this.device.getName() + ",rssi:" + this.rssi;
	}
}
