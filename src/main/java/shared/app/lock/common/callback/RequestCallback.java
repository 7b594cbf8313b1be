package shared.app.lock.common.callback;

/**
 * Callback of one request to the app's server; T is the type the answer is read as.
 */
public abstract class RequestCallback<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T result);

    /**
     * Does nothing by default, so an error is silently dropped unless this is overridden.
     */
    public void onError(Throwable error) {
    }

    public void onFinish() {
    }
}
