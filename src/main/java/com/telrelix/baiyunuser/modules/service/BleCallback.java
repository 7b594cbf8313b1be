/*
 * Runs the unlock exchange with one lock: onDataReceived decodes each notification and, by its
 * length or by byte 11, records and posts an open result, queues refresh and communicate commands
 * from a record frame, builds the blacklist queue from a key frame, or advances that queue on a
 * blacklist reply. Session token, communication key and last command tag live on this instance and
 * are filled as the record, key and reply frames arrive. Connection states and errors are posted
 * as OpenDoorResultEvent.
 */
package com.telrelix.baiyunuser.modules.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import shared.app.lock.common.ble.BleCodec;
import shared.app.lock.common.ble.BleCommand;
import shared.app.lock.common.ble.BleDecoder;
import shared.app.lock.common.ble.BleEventListener;
import shared.app.lock.common.ble.BleManager;
import shared.app.lock.common.ble.BleState;
import shared.app.lock.common.ble.CommandType;
import shared.app.lock.common.event.OpenDoorResultEvent;
import shared.app.lock.common.util.HexUtils;
import shared.tools.log.core.output.printer.Logger;

import org.greenrobot.eventbus.EventBus;

class BleCallback implements BleEventListener   {
    final LockService service;
    final String deviceMac;
    final String productKey;
    /**
     * Set only by the key-frame branch and used to decrypt blacklist replies, so those replies
     * rely on the key frame having come first.
     */
    private String communicationKey;
    String sessionToken;
    /**
     * Tag returned by the latest sendNextCommand, which a 0x00 blacklist reply reports through
     * bindDevice; null when the queue was already empty.
     */
    private String commandTag;

    BleCallback(LockService service, String deviceMac, String productKey) {
        this.service = service;
        this.deviceMac = deviceMac;
        this.productKey = productKey;
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onDataReceived(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        byte[] data = BleDecoder.getInstance().decode(value);
        // A frame is used only when its second byte equals its decoded length, so a 20-byte frame
        // must carry 20 in data[1]; any other frame, or one whose byte 11 matches no branch, is
        // dropped silently.
        if (data != null && data.length == data[1]) {
            if (data.length == 20) {
                Logger.notice("开门结果");
                int openResult = BleCodec.parseOpenResult(data, productKey);
                Logger.info("添加开门记录:"+openResult);
                // Only result 0 is stored as a successful open; every other value is stored as a
                // failure, and the raw value is posted either way.
                if (openResult==0){
                    service.recordOpenEvent(deviceMac, true);
                }else {
                    service.recordOpenEvent(deviceMac, false);
                }
                EventBus.getDefault().post(new OpenDoorResultEvent(openResult,""));
            } else if (data[11] == -26) {
                Logger.notice("开门记录");
                String response = BleCodec.parseRecordText(data);
                service.saveRecords(deviceMac, response);
                sessionToken = BleCodec.parseSessionToken(data);
                service.commandQueue.add(new BleCommand(CommandType.REFRESH, BleCodec.refreshPacket(productKey, sessionToken), ""));
                service.sendNextCommand(deviceMac);

                // Queued after 500 ms rather than together with the refresh command, so each goes
                // out on its own sendNextCommand call, each of which writes after a further 100
                // ms.
                service.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        service.commandQueue.add(new BleCommand(CommandType.COMMUNICATE, BleCodec.communicatePacket(sessionToken, productKey), ""));
                        service.sendNextCommand(deviceMac);
                    }
                }, 500);
            } else if (data[11] == -119) {
                byte[] key = BleCodec.decrypt(data, productKey);
                communicationKey = BleCodec.toKeyString(key);
                Logger.debug("通讯秘钥：***");
                // queueBlacklist clears the queue and refills it with blacklist commands for this
                // token; the tag of the command sent here is kept so a success reply can be
                // reported by bindDevice.
                service.queueBlacklist(sessionToken, communicationKey);
                commandTag = service.sendNextCommand(deviceMac);
            } else if (data[11] == -126) {
                Logger.notice("黑名单设置结果");
                data = BleCodec.decrypt(data, communicationKey);
                Logger.notice(HexUtils.toHex(data));
                byte result = data[0];
                //状态码（0x00-设置成功，0x01-设置失败，0x02-无需设置）
                switch (result) {
                    // Only status 0x00 reports the task as applied before moving on; 0x01 and 0x02
                    // just send the next command, and any other status sends nothing further.
                    case 0x00:
                        service.bindDevice(commandTag);
                        commandTag = service.sendNextCommand(deviceMac);
                        break;
                    case 0x01:
                        commandTag = service.sendNextCommand(deviceMac);
                        break;
                    case 0x02:
                        commandTag = service.sendNextCommand(deviceMac);
                        break;
                }
            }
        }

    }

    @Override
    public void onDataToSend(BluetoothGattCharacteristic characteristic) {
        byte[] payload = characteristic.getValue();
        byte[] packet = BleCodec.encryptPacket(payload, BleCodec.keyFor(deviceMac), productKey);
        BleManager.getInstance().write(deviceMac, packet);
    }

    @Override
    public void onStateChanged(BluetoothDevice device, BleState state) {
        switch (state) {
            case DISCONNECT:
                EventBus.getDefault().post(new OpenDoorResultEvent(200, "完成开锁"));
                break;
        }
    }

    @Override
    public void onError(BluetoothDevice device, int status) {

        // Each listed status is posted with the same code, except 19, which posts 200 like a
        // disconnect, and GATT_FAILURE, whose value 257 is posted; unlisted statuses post nothing.
        switch (status){
            case 19:
                EventBus.getDefault().post(new OpenDoorResultEvent(200, "完成开锁"));
                break;
            case 22:
                EventBus.getDefault().post(new OpenDoorResultEvent(22, "开锁异常 请重试"));
                break;
            case 133:
                EventBus.getDefault().post(new OpenDoorResultEvent(133, "连接超时"));
                break;
            case BluetoothGatt.GATT_FAILURE:
                EventBus.getDefault().post(new OpenDoorResultEvent(257, "开锁异常 建议开关蓝牙后 再重试"));
                break;
            case 8:
                EventBus.getDefault().post(new OpenDoorResultEvent(8, "连接超过最大值"));
                break;
        }
    }

    @Override
    public void onEvent(BleState state, Object extra) {
        switch (state) {
            case ServicesDiscovered:
                // For this state extra is expected to be a Boolean; the cast throws
                // ClassCastException otherwise, and unboxing a null throws NullPointerException.
                if (((Boolean) extra).booleanValue()) {
                    Logger.debug("服务注册成功");
                } else {
                    Logger.debug("服务不存在 或者注册失败");
                }
                break;
            case NotifySuccess:
                BleManager.getInstance().enableNotify(deviceMac);
                break;
        }
    }

    @Override
    public void onConnectTimeout(BluetoothDevice device) {
        // Posts code 500, which connectDevice also posts when the connect call itself is refused.
        EventBus.getDefault().post(new OpenDoorResultEvent(500, "连接超时"));
    }
}
