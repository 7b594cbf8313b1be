package shared.app.lock.common.ble;

import com.telrelix.baiyunuser.common.entity.Record;
import com.telrelix.baiyunuser.common.utils.FFDES;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shared.app.lock.common.util.HexUtils;

/**
 * The app's lock protocol. A frame: byte 0 0xA5, byte 1 the frame's whole length, bytes 2-9 the
 * session token (the lock's sn as 8 characters; zeros in the app's answer to the challenge),
 * byte 10 0, byte 11 the frame's type, then the body: DES blocks (FFDES), or text for records.
 * The app's frames are 20 bytes (one write). Of the lock's frames only the open result is 20
 * bytes long, which is how it is told apart.
 * App to lock: 0x01 answer to the challenge, 0x03 refresh, 0x09 communicate, 0x02 blacklist.
 * Lock to app: 0x86 open result, 0xE6 card records, 0x89 communication key, 0x82 blacklist result.
 */
public class BleCodec {
    private static final int HEAD = 0xA5;
    public static final int OPEN = 0x01;
    /** Follows the status in the open result's block, so a wrong product key shows. */
    public static final String OPEN_MARK = "OPEN";

    public static byte[] frame(int type, String token, byte[] body) {
        byte[] frame = new byte[12 + body.length];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) frame.length;
        if (token != null) {
            byte[] text = token.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(text, 0, frame, 2, Math.min(8, text.length));
        }
        frame[11] = (byte) type;
        System.arraycopy(body, 0, frame, 12, body.length);
        return frame;
    }

    /** The lock's MAC as 6 bytes, mixed into the answer to its challenge. */
    public static byte[] keyFor(String mac) {
        return HexUtils.fromHex(mac.replace(":", ""));
    }

    /** The answer to the challenge: the challenge mixed with the MAC, DES with the product key. */
    public static byte[] encryptPacket(byte[] challenge, byte[] key, String productKey) {
        byte[] block = new byte[8];
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) (challenge[i] ^ key[i % key.length]);
        }
        return frame(OPEN, null, FFDES.encrypt(block, productKey));
    }

    /** The lock's status (0 opened), or 3 (key error) when its block does not read under this key. */
    public static int parseOpenResult(byte[] data, String productKey) {
        byte[] plain = decrypt(data, productKey);
        if (plain == null || !OPEN_MARK.equals(new String(plain, 1, 4, StandardCharsets.US_ASCII))) {
            return 3;
        }
        return plain[0];
    }

    public static String parseSessionToken(byte[] data) {
        return new String(data, 2, 8, StandardCharsets.US_ASCII);
    }

    /** The records' text: "card,yyyy-MM-dd,HH:mm:ss;" each. */
    public static String parseRecordText(byte[] data) {
        return new String(data, 12, data.length - 12, StandardCharsets.US_ASCII);
    }

    public static List<Record> parseRecords(String text) {
        List<Record> records = new ArrayList<>();
        for (String entry : text.split(";")) {
            String[] fields = entry.split(",");
            if (fields.length == 3) {
                Record record = new Record();
                record.setExtryExitCard(fields[0]);
                record.setExtryExitDate(fields[1]);
                record.setExtryExitTime(fields[2]);
                record.setOpenType(2);//刷卡
                record.setOpenResult(0);
                record.setReportStatus(0);
                records.add(record);
            }
        }
        return records;
    }

    /** Asks the lock for a new communication key. */
    public static byte[] refreshPacket(String productKey, String sessionToken) {
        return frame(CommandType.REFRESH.code, sessionToken, FFDES.encrypt(tokenBlock(sessionToken), productKey));
    }

    /** Asks the lock for its communication key. */
    public static byte[] communicatePacket(String sessionToken, String productKey) {
        return frame(CommandType.COMMUNICATE.code, sessionToken, FFDES.encrypt(tokenBlock(sessionToken), productKey));
    }

    /** The card and the lock's sn (4 bytes each, from hex), DES with the communication key. */
    public static byte[] blacklistPacket(String cardId, String sn, String communicationKey) {
        byte[] block = new byte[8];
        System.arraycopy(HexUtils.fromHex(cardId), 0, block, 0, 4);
        System.arraycopy(HexUtils.fromHex(sn), 0, block, 4, 4);
        return frame(CommandType.BLACKLIST.code, sn, FFDES.encrypt(block, communicationKey));
    }

    /** The frame's body, DES-decrypted with the key. */
    public static byte[] decrypt(byte[] data, String key) {
        return FFDES.decrypt(Arrays.copyOfRange(data, 12, data.length), key);
    }

    /** The communication key: the first 8 bytes of the key frame's decrypted body. */
    public static String toKeyString(byte[] key) {
        return new String(key, 0, 8, StandardCharsets.US_ASCII);
    }

    private static byte[] tokenBlock(String token) {
        return Arrays.copyOf(token.getBytes(StandardCharsets.US_ASCII), 8);
    }
}
