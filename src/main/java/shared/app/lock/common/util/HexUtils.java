/*
 * Converts bytes to uppercase two-digit hex and back; for example, {0x0A, (byte) 0xFF} becomes
 * "0AFF".
 */
package shared.app.lock.common.util;

/**
 * Bytes to and from hexadecimal text.
 */
public class HexUtils {

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // b & 0xFF turns a negative byte into 00 to FF instead of a sign-extended value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        // Integer division means a string of odd length loses its last character.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
