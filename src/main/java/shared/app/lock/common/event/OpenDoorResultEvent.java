/*
 * Event carrying an integer code and a message string, both immutable once constructed.
 */
package shared.app.lock.common.event;

public class OpenDoorResultEvent {

    public final int code;
    public final String message;

    public OpenDoorResultEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
