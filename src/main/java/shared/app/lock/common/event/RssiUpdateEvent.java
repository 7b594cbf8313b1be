/*
 * Event carrying one signal strength value, rssi, as an integer.
 */
package shared.app.lock.common.event;

public class RssiUpdateEvent {

    public final int rssi;

    public RssiUpdateEvent(int rssi) {
        this.rssi = rssi;
    }
}
