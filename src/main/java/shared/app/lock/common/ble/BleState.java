package shared.app.lock.common.ble;

/**
 * What BleManager reports to its listener: the connection's state and the steps of setting it up.
 */
public enum BleState {
    /**
     * Reported before service discovery starts.
     */
    CONNECTED,
    /**
     * Reported after the GATT has been closed.
     */
    DISCONNECT,
    /** Services found; the extra is true when the lock's service is among them. */
    ServicesDiscovered,
    /** The lock's notify characteristic is there: notifications can be switched on. */
    NotifySuccess
}
