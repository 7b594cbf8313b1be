package shared.app.lock.common.ble;

import java.util.Arrays;

/**
 * Joins the lock's notifications (20 bytes at most each) into frames; a frame's byte 1 is its
 * whole length.
 */
public class BleDecoder {
    private static final BleDecoder INSTANCE = new BleDecoder();
    /**
     * Bytes received but not yet returned as a frame. The single instance is shared by every
     * connection, so call reset() before talking to another lock.
     */
    private byte[] buffer = new byte[0];

    public static BleDecoder getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        buffer = new byte[0];
    }

    /** Adds one notification; returns the frame it completes, or null while one is incomplete. */
    public synchronized byte[] decode(byte[] value) {
        byte[] joined = Arrays.copyOf(buffer, buffer.length + value.length);
        System.arraycopy(value, 0, joined, buffer.length, value.length);
        buffer = joined;
        // Example: notifications of 20 and then 5 bytes with byte 1 = 25 return null, then the
        // 25-byte frame.
        if (buffer.length < 2 || buffer.length < (buffer[1] & 0xFF)) {
            return null;
        }
        int length = buffer[1] & 0xFF;
        byte[] frame = Arrays.copyOf(buffer, length);
        // Only one frame is returned per call; any bytes after it stay buffered for the next call.
        buffer = Arrays.copyOfRange(buffer, length, buffer.length);
        return frame;
    }
}
