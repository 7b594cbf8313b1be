/*
 * Builds the frames sent to the lock. createMessageBody prefixes a 2-byte sum and zero-pads to a
 * multiple of 8; FFDES encrypts the result with DES_KEY. createMessage then wraps the ciphertext
 * in a frame with a 10-byte header and a 2-byte trailer holding a one-byte checksum. commandIndex
 * is static and increases on every call, giving each frame a 16-bit sequence number.
 */
package com.telrelix.baiyunuser.common.utils;

import com.talnolin.mis.ffair.util.log.FFLog;

public class MessageHelper {

    /**
     * Written to byte 2 of every frame.
     */
    private final static byte deviceType = (byte) 0x05;

    /**
     * Also used by CommandBiz to decrypt replies, and added into each body's check sum.
     */
    public static final byte[] DES_KEY = new byte[]{(byte) 0x46, (byte) 0x2B, (byte) 0x73, (byte) 0x34, (byte) 0x64, (byte) 0x11, (byte) 0x0E, (byte) 0x79};

    private static int commandIndex = 0;

    public static byte[] createMessage(byte[] messageBody, byte[] deviceId, byte command) {
        // Null inputs become 4 zero device-id bytes and a one-byte zero body.
        if (deviceId == null) {
            deviceId = new byte[]{0, 0, 0, 0};
        }
        if (messageBody == null) {
            messageBody = new byte[]{0};
        }
        //组装消息体
        messageBody = createMessageBody(messageBody);
        // Incremented before use, so the first frame carries id 1; only the low 16 bits are sent.
        commandIndex++;
        String desKeyStr = new String(DES_KEY);
        byte[] encryptDataTemp = FFDES.encrypt(messageBody, desKeyStr);
        byte[] encryptData = new byte[encryptDataTemp.length];
        System.arraycopy(encryptDataTemp, 0, encryptData, 0, encryptDataTemp.length);
        byte[] sendData = null;
        if (encryptData != null) {

            //组装蓝牙消息
            sendData = new byte[12 + encryptData.length];
            //0
            sendData[0] = (byte) 0xa5;
            //1
            sendData[1] = (byte) (12 + encryptData.length);
            //2
            sendData[2] = deviceType;
            //3~6
            System.arraycopy(deviceId, 0, sendData, 3, 4);
            //7~8
            byte[] curCommandId = new byte[]{(byte) ((commandIndex >>> 8) & 0xFF), (byte) ((commandIndex >>> 0) & 0xFF)};
            // Big-endian: commandIndex 258 is sent as 0x01, 0x02.
            System.arraycopy(curCommandId, 0, sendData, 7, 2);
            //9
            sendData[9] = command;
            //10~length-3
            System.arraycopy(encryptData, 0, sendData, 10, encryptData.length);
            //length-2
            sendData[12 + encryptData.length - 2] = (byte) 0x00;
            //length-1
            sendData[12 + encryptData.length - 1] = (byte) 0x5a;

            //校验码计算
            int sum = 0;
            // The low 8 bits of the sum are inverted, so a sum of 0x1234 gives ~0x34, which is
            // 0xCB.
            for (byte msg : sendData) {
                sum += Integer.parseInt(ByteUtil.byteToHex(msg), 16);
            }
            //length-2
            sendData[12 + encryptData.length - 2] = (byte) (~(sum & 0xff));
        }
        return sendData;
    }

    /**
     * The check sum covers the message bytes plus all DES_KEY bytes.
     */
    private static byte[] createMessageBody(byte[] message) {
        int msgSum = 0;
        for (byte msg : message) {
            msgSum += Integer.parseInt(ByteUtil.byteToHex(msg), 16);
        }
        for (byte msg : DES_KEY) {
            msgSum += Integer.parseInt(ByteUtil.byteToHex(msg), 16);
        }
        //校验码计算为2个字节
        byte[] msgVerifyCodeTemp = new byte[2];
        // Little-endian: a sum of 0x01F3 is stored as 0xF3, 0x01.
        msgVerifyCodeTemp[1] = (byte) ((msgSum >> 8) & 0xff);
        msgVerifyCodeTemp[0] = (byte) ((msgSum >> 0) & 0xff);
        //DES为8字节块加密，长度不是8的倍数时向上补齐到8的倍数，不足部分补零
        byte[] des_message = null;
        int totalLength = msgVerifyCodeTemp.length + message.length;
        // 2 check bytes plus a 1-byte body is 3, rounded to 8; a 6-byte body gives exactly 8 and
        // stays.
        if (totalLength % 8 != 0) {
            totalLength = (totalLength / 8 + 1) * 8;
        }
        des_message = new byte[totalLength];
        System.arraycopy(msgVerifyCodeTemp, 0, des_message, 0, msgVerifyCodeTemp.length);
        System.arraycopy(message, 0, des_message, msgVerifyCodeTemp.length, message.length);
        for (int i = msgVerifyCodeTemp.length + message.length; i < totalLength; i++) {
            des_message[i] = 0;
        }
        FFLog.d("messageBody:", ByteUtil.bytesToHex(des_message));
        return des_message;
    }
}
