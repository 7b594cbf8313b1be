/*
 * Sends a JSON POST to the server through one shared OkHttp client and answers through a
 * RequestCallback on the main thread. The type to parse into is read from the callback's class
 * before the call is queued. A parsed answer, a non-2xx status and a network error all end in
 * deliver, which calls onSuccess or onError and then onFinish.
 */
package base.app.core.net.http.request;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.util.UserSession;

/**
 * Posts JSON to the app's server and hands the answer, read as the callback's type, to the
 * callback on the main thread. The session's token and user id go along as headers.
 */
public class HttpRequest {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String token;
    private final String userId;

    /**
     * Takes the current session's token and user id; the login screen passes nulls instead.
     */
    public HttpRequest() {
        this(UserSession.getInstance().getToken(), UserSession.getInstance().getUserId());
    }

    public HttpRequest(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public <T> void post(String path, Object params, final RequestCallback<T> callback) {
        // Called on the caller's thread, before the request is built.
        callback.onStart();
        // A null token or user id goes out as an empty header, since OkHttp rejects null header
        // values.
        Request request = new Request.Builder()
                .url(ApiUrls.baseUrl + path)
                .header("token", token == null ? "" : token)
                .header("userId", userId == null ? "" : userId)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(params)))
                .build();
        // For example, a callback declared as new RequestCallback<Response<Account>>() {...} gives
        // Response<Account>.
        final Type type = resultType(callback.getClass());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx answer, for example 404, reaches onError as an IOException
                        // with the text "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    T result = JSON.parseObject(response.body().string(), type);
                    deliver(callback, result, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final RequestCallback<T> callback, final T result, final Throwable error) {
        // OkHttp answers on its own threads; posting to the main looper keeps every callback on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(error);
                }
                callback.onFinish();
            }
        });
    }

    /** The T of the RequestCallback<T> that the callback's class extends. */
    private static Type resultType(Class<?> cls) {
        // Climbs from a subclass of a subclass up to the class that extends RequestCallback
        // directly, because that class's generic superclass holds T.
        while (cls.getSuperclass() != RequestCallback.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        // A raw RequestCallback subclass gives Object.class as the parse type.
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
