/*
 * Event carrying a single immutable boolean, automatic, fixed when it is constructed.
 */
package shared.app.lock.common.event;

public class AutoOpenDoorEvent {

    public final boolean automatic;

    public AutoOpenDoorEvent(boolean automatic) {
        this.automatic = automatic;
    }
}
