/*
 * Event carrying a logout type; the TYPE_ constants are 1 to 3, and CODE_LOGOUT is a separate 0
 * that the constructor does not use.
 */
package shared.app.lock.common.event;

public class LogoutEvent {

    public static final int CODE_LOGOUT = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_LOGGED_IN_ELSEWHERE = 2;
    public static final int TYPE_OFFLINE_TIMEOUT = 3;

    public final int type;

    public LogoutEvent(int type) {
        this.type = type;
    }
}
