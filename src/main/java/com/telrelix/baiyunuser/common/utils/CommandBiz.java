/*
 * Runs the unlock exchange with one BLE peripheral over a single service and characteristic.
 * readRandom reads a value and passes it to the callback as TYPE_RANDOM; openLock builds an
 * encrypted frame from a random via MessageHelper and writes it. The reply comes back as a
 * notification, so openNotify must be registered before openLock. curType is shared state:
 * readRandom and openLock set it, and the notify listener parses data only while it is
 * TYPE_OPEN_LOCK.
 */
package com.telrelix.baiyunuser.common.utils;

import com.talnolin.mis.ffair.comp.ble.FFBLECallback;
import com.talnolin.mis.ffair.comp.ble.FFBLEResult;
import com.talnolin.mis.ffair.comp.ble.FFPeripheral;
import com.talnolin.mis.ffair.util.log.FFLog;

public class CommandBiz {

    private static final String SERVICE_UUID = "14839ac4-7d7e-415c-9a42-167340cf2339";
    private static final String CHAR_UUID = "0734594a-a8e7-4b1a-a6b1-cd5243059a57";

    private FFPeripheral peripheral;
    private MessageCallback callback;

    public CommandBiz(FFPeripheral peripheral, MessageCallback callback) {
        this.peripheral = peripheral;
        this.callback = callback;
    }

    public void openNotify() {
        peripheral.registerNotify(new FFBLECallback() {
            @Override
            public void success(FFBLEResult ffbleResult) {
                FFLog.d("设备通知数据：" + ByteUtil.bytesToHex(ffbleResult.getData()));
                // curType is 0 before any request, so notifications are only logged until openLock
                // runs.
                if (curType == TYPE_OPEN_LOCK) {
                    byte[] result = ffbleResult.getData();
                    // Byte 9 is where createMessage puts the command byte; only frames with 0x87
                    // there are parsed.
                    if (result[9] == (byte) 0x87) {
                        FFLog.d("解析开锁结果。。。");
                        // The ciphertext sits between the 10-byte header and the 2-byte trailer; a
                        // 28-byte frame gives 16 bytes from offset 10.
                        byte[] encryptMessage = new byte[result.length - 12];
                        System.arraycopy(result, 10, encryptMessage, 0, encryptMessage.length);
                        FFLog.d("开锁响应的加密消息体：", ByteUtil.bytesToHex(encryptMessage));
                        // Same key string that createMessage encrypts with.
                        byte[] message = FFDES.decrypt(encryptMessage, new String(MessageHelper.DES_KEY));
                        FFLog.d("开锁响应的明文消息体：", ByteUtil.bytesToHex(message));
                        // Skips the 2-byte check code that createMessageBody puts first; the
                        // remaining bytes are summed, so one 0x01 among zeros gives 1.
                        int sum = 0;
                        for (int i = 2; i < message.length; i++) {
                            sum += Integer.parseInt(ByteUtil.byteToHex(message[i]), 16);
                        }
                        FFLog.d("开锁响应的结果：", String.valueOf(sum));
                        // Any sum other than 0 or 1 produces no callback.
                        if (sum == 0) {//开锁成功
                            callback.onMessage(peripheral.getDevice().getAddress(), TYPE_OPEN_LOCK, true);
                        } else if (sum == 1) {//开锁失败
                            callback.onMessage(peripheral.getDevice().getAddress(), TYPE_OPEN_LOCK, false);
                        }
                    }
                }

            }

            @Override
            public void error(FFBLEResult ffbleResult) {

            }
        }, SERVICE_UUID, CHAR_UUID);
    }

    public static final int TYPE_RANDOM = 0x01;

    private int curType;

    public void readRandom() {
        // Set before the read starts so notifications arriving meanwhile are not parsed as an
        // unlock reply.
        curType = TYPE_RANDOM;
        peripheral.read(new FFBLECallback() {
            @Override
            public void success(FFBLEResult ffbleResult) {
                if (callback != null) {
                    // The raw bytes are delivered as msg; on error nothing reaches the callback.
                    callback.onMessage(peripheral.getDevice().getAddress(), TYPE_RANDOM, ffbleResult.getData());
                }
            }

            @Override
            public void error(FFBLEResult ffbleResult) {
                FFLog.e("读取随机数失败");
            }
        }, SERVICE_UUID, CHAR_UUID);
    }

    public static final int TYPE_OPEN_LOCK = 0x02;

    public void openLock(byte[] random) {
        FFLog.d("开始开锁");
        // Must be set before the write so the notify listener parses the reply.
        curType = TYPE_OPEN_LOCK;
        // The random becomes the encrypted body and the command byte is 7.
        byte[] message = MessageHelper.createMessage(random, getDeviceId(), (byte) 7);
        // writeCallback only logs; the unlock outcome arrives through the notification.
        peripheral.write(writeCallback, SERVICE_UUID, CHAR_UUID, message);
    }

    private byte[] getDeviceId() {
        // With colons removed a MAC address has 12 hex characters; "AA:BB:CC:DD:EE:FF" gives
        // "CCDDEEFF", 4 bytes for frame bytes 3 to 6.
        String deviceId = peripheral.getDevice().getAddress().replaceAll(":", "");
        //取后8位
        deviceId = deviceId.substring(4, 12);
        FFLog.d("deviceId:", deviceId);
        return ByteUtil.hexToBytes(deviceId);
    }

    private FFBLECallback writeCallback = new FFBLECallback() {

        @Override
        public void success(FFBLEResult ffbleResult) {
            FFLog.d("写入指令成功:", ByteUtil.bytesToHex(ffbleResult.getData()));
        }

        @Override
        public void error(FFBLEResult ffbleResult) {
            FFLog.e("发送写入指令失败");
        }
    };

    /**
     * msg is a byte array for TYPE_RANDOM and a Boolean for TYPE_OPEN_LOCK.
     */
    public interface MessageCallback {
        void onMessage(String address, int type, Object msg);
    }
}
