package shared.app.lock.common.event;

public class CheckRealNameEvent {

    public final int code;

    public CheckRealNameEvent(int code) {
        this.code = code;
    }
}
