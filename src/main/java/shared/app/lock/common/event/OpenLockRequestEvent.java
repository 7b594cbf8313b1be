/*
 * Event carrying a lock's MAC and productKey; the home and door-list screens post it to ask for an
 * open.
 */
package shared.app.lock.common.event;

public class OpenLockRequestEvent {

    public final String mac;
    public final String productKey;

    public OpenLockRequestEvent(String mac, String productKey) {
        this.mac = mac;
        this.productKey = productKey;
    }
}
