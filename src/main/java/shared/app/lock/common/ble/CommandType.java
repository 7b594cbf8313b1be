package shared.app.lock.common.ble;

/**
 * The commands the app sends to a lock after the door is open, with their frame types.
 */
public enum CommandType {
    REFRESH(0x03),
    COMMUNICATE(0x09),
    BLACKLIST(0x02);

    /**
     * The frame type value, set per constant and not tied to declaration order.
     */
    public final int code;

    CommandType(int code) {
        this.code = code;
    }
}
