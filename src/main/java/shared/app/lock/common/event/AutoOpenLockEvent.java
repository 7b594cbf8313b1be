/*
 * Event carrying a single immutable boolean, enabled, fixed when it is constructed.
 */
package shared.app.lock.common.event;

public class AutoOpenLockEvent {

    public final boolean enabled;

    public AutoOpenLockEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
