/*
 * Empty marker event; subscribers match it by its type alone.
 */
package shared.app.lock.common.event;

public class CheckRealNameEvent {
}
