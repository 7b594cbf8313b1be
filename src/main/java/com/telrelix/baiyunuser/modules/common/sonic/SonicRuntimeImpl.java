package com.telrelix.baiyunuser.modules.common.sonic;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import com.tencent.sonic.sdk.SonicRuntime;

import java.io.InputStream;
import java.util.Map;

/**
 * What the sonic engine asks of the app: its log, the WebView's user agent and the WebView's
 * response type.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void log(String tag, int level, String message) {
        Log.println(level, tag, message);
    }

    @Override
    public String getUserAgent() {
        return WebSettings.getDefaultUserAgent(getContext());
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        response.setResponseHeaders(headers);
        return response;
    }
}
