package shared.app.lock.common.ble;

/**
 * One frame waiting to be written to the lock, with a tag the sender gets back (a task id or "").
 */
public class BleCommand {
    /**
     * getLabel returns this type's enum name, not its frame code.
     */
    private final CommandType type;
    private final byte[] payload;
    private final Object tag;

    public BleCommand(CommandType type, byte[] payload, Object tag) {
        this.type = type;
        // The payload array is kept and handed out as is, without a copy.
        this.payload = payload;
        this.tag = tag;
    }

    public String getLabel() {
        return type.name();
    }

    public byte[] getPayload() {
        return payload;
    }

    public Object getTag() {
        return tag;
    }
}
