package shared.app.lock.common.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives what happens on BleManager's connection to a lock.
 */
public interface BleEventListener {

    /**
     * Any read that is not a successful challenge read, including failed reads.
     */
    void onCharacteristicRead(BluetoothGattCharacteristic characteristic);

    /** A notification from the lock: one piece (up to 20 bytes) of a frame. */
    void onDataReceived(BluetoothGattCharacteristic characteristic);

    /** The lock offers its challenge, which the listener answers with a write. */
    void onDataToSend(BluetoothGattCharacteristic characteristic);

    /**
     * Only CONNECTED or DISCONNECT arrive here.
     */
    void onStateChanged(BluetoothDevice device, BleState state);

    /** The connection failed with this GATT status. */
    void onError(BluetoothDevice device, int status);

    /**
     * Either ServicesDiscovered with a Boolean extra, or NotifySuccess with null.
     */
    void onEvent(BleState state, Object extra);

    /**
     * BleManager has already closed the GATT when this is called.
     */
    void onConnectTimeout(BluetoothDevice device);
}
