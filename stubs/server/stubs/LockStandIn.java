/*
 * STAND-IN, NOT A REAL DEVICE. Stands in for the BLE door lock (a device) in Robolectric tests.
 * It sits behind Robolectric's Bluetooth shadows: when the app connects to its MAC it connects,
 * offers its GATT service, offers a fresh challenge once notifications are on, and answers the
 * app's frames (shared.app.lock.common.ble.BleCodec describes them) as the lock does: it checks the
 * answer to the challenge against its product key and reports open (0) or key error (3, then it
 * hangs up), sends the card records it keeps with its sn as the session token, makes a new
 * communication key on refresh and sends it on communicate, and applies blacklist commands
 * (0 set, 1 failed, 2 not needed). It also advertises itself to running BLE scans.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.telrelix.baiyunuser.common.utils.FFDES;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import shared.app.lock.common.ble.BleCodec;
import shared.app.lock.common.ble.BleManager;
import shared.app.lock.common.ble.CommandType;
import shared.app.lock.common.util.HexUtils;

public final class LockStandIn {
    private final String mac, sn, productKey;
    private final UUID uuid;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<String> records = new ArrayList<>();
    private final Set<String> blacklist = new LinkedHashSet<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private byte[] challenge;
    private String communicationKey;
    private int opens;

    /** The lock of a seed device (macNum, sn, productKey, bluetoothUUID), now in range. */
    public static LockStandIn install(JSONObject seedDevice) {
        return new LockStandIn(seedDevice.getString("macNum"), seedDevice.getString("sn"),
                seedDevice.getString("productKey"), seedDevice.getString("bluetoothUUID"));
    }

    private LockStandIn(String mac, String sn, String productKey, String uuid) {
        this.mac = mac;
        this.sn = sn;
        this.productKey = productKey;
        this.uuid = UUID.fromString(uuid);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** A card opened the door: the record goes to the app in the next session (3 at most each). */
    public void swipe(String cardId) {
        Date now = new Date();
        records.add(cardId + "," + new SimpleDateFormat("yyyy-MM-dd").format(now) + ","
                + new SimpleDateFormat("HH:mm:ss").format(now) + ";");
    }

    public Set<String> blacklist() {
        return blacklist;
    }

    /** Doors opened by the app. */
    public int opens() {
        return opens;
    }

    /** Advertises (its service UUID) with this signal to every running scan whose filters match (in a batch where it has a report delay). */
    public void advertise(int rssi) {
        byte[] ad = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 0x07)
                .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad), rssi, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            boolean match = scan.scanFilters() == null || scan.scanFilters().isEmpty();
            for (ScanFilter filter : scan.scanFilters() == null ? new ArrayList<ScanFilter>() : scan.scanFilters()) {
                match |= filter.matches(result);
            }
            if (match && scan.scanCallback() != null) {
                if (scan.scanSettings() != null && scan.scanSettings().getReportDelayMillis() > 0) {
                    // Android holds scan results until the report delay has passed and then
                    // delivers them together. This delivers each advertisement at once, as a batch
                    // of one.
                    scan.scanCallback().onBatchScanResults(Arrays.asList(result));
                } else {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
    }

    private void connected(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(BleManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(BleManager.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(BleManager.CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic offer = new BluetoothGattCharacteristic(BleManager.CHALLENGE_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(offer);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        challenge = new byte[8];
        random.nextBytes(challenge);
        offer.setValue(challenge);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] frame = c.getValue().clone();
                main.post(() -> receive(frame));
                app.onCharacteristicWrite(g, c, status);
            }
        });
        main.post(() -> shadow.notifyConnection(mac));
    }

    /** The types of the lock's frames (BleCodec describes the frame). */
    private static final int OPEN_RESULT = 0x86, RECORDS = 0xE6, KEY = 0x89, BLACKLIST_RESULT = 0x82;

    private void receive(byte[] frame) {
        int type = frame[11] & 0xFF;
        byte[] body = Arrays.copyOfRange(frame, 12, frame.length);
        if (type == BleCodec.OPEN) {
            byte[] plain = FFDES.decrypt(body, productKey);
            byte[] macBytes = HexUtils.fromHex(mac.replace(":", ""));
            boolean ok = true;
            for (int i = 0; i < 8; i++) {
                ok &= (byte) (plain[i] ^ macBytes[i % 6]) == challenge[i];
            }
            byte[] block = {(byte) (ok ? 0 : 3), 'O', 'P', 'E', 'N', 0, 0, 0};
            send(BleCodec.frame(OPEN_RESULT, sn, FFDES.encrypt(block, productKey)));
            if (!ok) {
                main.post(() -> shadowOf(gatt).notifyDisconnection(mac));
                return;
            }
            opens++;
            StringBuilder text = new StringBuilder();
            for (int n = 0; n < 3 && !records.isEmpty(); n++) {
                text.append(records.remove(0));
            }
            send(BleCodec.frame(RECORDS, sn, text.toString().getBytes(StandardCharsets.US_ASCII)));
        } else if (type == CommandType.REFRESH.code || type == CommandType.COMMUNICATE.code) {
            if (!sn.equals(new String(FFDES.decrypt(body, productKey), StandardCharsets.US_ASCII))) {
                return;
            }
            if (type == CommandType.REFRESH.code || communicationKey == null) {
                StringBuilder key = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    key.append(Character.forDigit(random.nextInt(36), 36));
                }
                communicationKey = key.toString();
            }
            if (type == CommandType.COMMUNICATE.code) {
                byte[] block = Arrays.copyOf(communicationKey.getBytes(StandardCharsets.US_ASCII), 16);
                System.arraycopy(sn.getBytes(StandardCharsets.US_ASCII), 0, block, 8, 8);
                send(BleCodec.frame(KEY, sn, FFDES.encrypt(block, productKey)));
            }
        } else if (type == CommandType.BLACKLIST.code && communicationKey != null) {
            byte[] plain = FFDES.decrypt(body, communicationKey);
            String card = HexUtils.toHex(Arrays.copyOf(plain, 4));
            int status = !sn.equals(HexUtils.toHex(Arrays.copyOfRange(plain, 4, 8))) ? 1 : blacklist.add(card) ? 0 : 2;
            byte[] block = new byte[16];
            block[0] = (byte) status;
            System.arraycopy(plain, 0, block, 1, 4);
            send(BleCodec.frame(BLACKLIST_RESULT, sn, FFDES.encrypt(block, communicationKey)));
        }
    }

    /** Notifies the frame in pieces of 20 bytes, while the app stays connected. */
    private void send(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            final byte[] piece = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            main.post(() -> {
                if (shadowOf(gatt).isConnected()) {
                    notify.setValue(piece);
                    app.onCharacteristicChanged(gatt, notify, piece);
                }
            });
        }
    }
}
