/*
 * Keeps one BluetoothGatt per MAC in a concurrent map and moves a lock connection through fixed
 * steps, reporting each one to the single listener. connect closes any earlier GATT for that MAC,
 * opens a new one and arms a ten-second timeout. A connected state starts service discovery, and
 * finding the lock's service is reported as ServicesDiscovered and then NotifySuccess, after which
 * the listener can call enableNotify. A successful descriptor write leads to a read of the
 * challenge, which goes to onDataToSend; later notifications go to onDataReceived, and write sends
 * frames out. init and setListener must run before connect, because the callbacks use context and
 * listener without checks.
 */
package shared.app.lock.common.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrelix.baiyunuser.common.utils.BluetoothUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GATT connections to door locks, told to one listener. The lock's service has a notify
 * characteristic (its frames), a write characteristic (the app's frames) and a read
 * characteristic holding the challenge it offers once notifications are on.
 */
public class BleManager {
    /**
     * The four lock UUIDs are 16-bit short ids in the Bluetooth base UUID form; CCC_UUID is the
     * standard client characteristic configuration descriptor, which switches notifications on.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CHALLENGE_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds the handler waits after connect before it closes the GATT and reports
     * onConnectTimeout.
     */
    public static final long CONNECT_TIMEOUT = 10000;
    private static final BleManager INSTANCE = new BleManager();

    /**
     * Keyed by the MAC string exactly as it was passed to connect; once close removes an entry,
     * write and enableNotify find nothing for that MAC and disconnect does nothing.
     */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BleEventListener listener;
    /**
     * Only one pending timeout is kept: a new connect to any MAC, and any connection state change
     * from any device, cancels it.
     */
    private Runnable timeout;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept so the singleton does not hold an activity; connectGatt
        // uses it.
        this.context = context.getApplicationContext();
    }

    public void setListener(BleEventListener listener) {
        this.listener = listener;
    }

    /** Starts connecting; false when Bluetooth is off or the MAC is not one. */
    public boolean connect(final String mac, Context ctx) {
        BluetoothAdapter adapter = BluetoothUtil.getBluetoothAdapter(ctx);
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        // Closing any earlier GATT first keeps at most one GATT per MAC in the map.
        close(mac);
        final BluetoothDevice device = adapter.getRemoteDevice(mac);
        // autoConnect false makes a direct connection attempt; its results arrive in callback.
        BluetoothGatt gatt = device.connectGatt(context, false, callback);
        if (gatt == null) {
            return false;
        }
        gatts.put(mac, gatt);
        // Cancels the previous timeout before the field is replaced, so the old runnable cannot
        // fire later.
        handler.removeCallbacks(timeout);
        timeout = new Runnable() {
            @Override
            public void run() {
                // The GATT is closed before the listener hears of the timeout, so the listener
                // already finds no entry for the MAC.
                close(mac);
                listener.onConnectTimeout(device);
            }
        };
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
        return true;
    }

    public boolean write(String mac, byte[] data) {
        BluetoothGattCharacteristic characteristic = characteristic(mac, WRITE_UUID);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(data);
        // Before service discovery, characteristic() returns null and write returns false; the
        // true result only means the write was queued.
        return gatts.get(mac).writeCharacteristic(characteristic);
    }

    public boolean enableNotify(String mac) {
        BluetoothGattCharacteristic characteristic = characteristic(mac, NOTIFY_UUID);
        BluetoothGatt gatt = gatts.get(mac);
        // The lock sends notifications only after two steps: the local notification flag is set,
        // then the CCC descriptor is written. The outcome of that write arrives in
        // onDescriptorWrite.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    public void disconnect(String mac) {
        BluetoothGatt gatt = gatts.get(mac);
        if (gatt != null) {
            // The GATT stays in the map here; it is closed when onConnectionStateChange reports
            // the disconnected state.
            gatt.disconnect();
        }
    }

    private void close(String mac) {
        // The entry is removed before close, so closing the same MAC a second time finds nothing
        // and does nothing.
        BluetoothGatt gatt = gatts.remove(mac);
        if (gatt != null) {
            gatt.close();
        }
    }

    private BluetoothGattCharacteristic characteristic(String mac, UUID uuid) {
        BluetoothGatt gatt = gatts.get(mac);
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.removeCallbacks(timeout);
            BluetoothDevice device = gatt.getDevice();
            // Any status other than success closes the GATT and reports onError, whatever newState
            // is.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                close(device.getAddress());
                listener.onError(device, status);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                listener.onStateChanged(device, BleState.CONNECTED);
                // The result of discovery arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                close(device.getAddress());
                listener.onStateChanged(device, BleState.DISCONNECT);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // found is false when discovery fails or the lock's service is absent; the listener
            // gets it as the ServicesDiscovered extra.
            boolean found = status == BluetoothGatt.GATT_SUCCESS && gatt.getService(SERVICE_UUID) != null;
            listener.onEvent(BleState.ServicesDiscovered, found);
            if (found) {
                listener.onEvent(BleState.NotifySuccess, null);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // notifications are on: read the challenge the lock offers
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Any successful descriptor write leads to reading the challenge; in this class
                // only enableNotify writes a descriptor.
                gatt.readCharacteristic(gatt.getService(SERVICE_UUID).getCharacteristic(CHALLENGE_UUID));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only a successful read of the challenge goes to onDataToSend; failed reads and reads
            // of other characteristics go to onCharacteristicRead.
            if (status == BluetoothGatt.GATT_SUCCESS && CHALLENGE_UUID.equals(characteristic.getUuid())) {
                listener.onDataToSend(characteristic);
            } else {
                listener.onCharacteristicRead(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            listener.onDataReceived(characteristic);
        }
    };
}
