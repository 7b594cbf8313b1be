package com.telrelix.baiyunuser.modules.common.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tencent.sonic.sdk.SonicDiffDataCallback;

import org.json.JSONObject;

/**
 * The "sonic" object a page's scripts see: the session's data, and when the page was asked for
 * and loaded. The session client is null when the page loads without a session.
 */
public class SonicJavaScriptInterface {

    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    /** Hands the session's data to the page's function of the given name. */
    @JavascriptInterface
    public void getDiffData2(final String jsCallbackFunc) {
        if (sessionClient == null) {
            return;
        }
        sessionClient.getDiffData(new SonicDiffDataCallback() {
            @Override
            public void callback(final String resultData) {
                sessionClient.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        sessionClient.getWebView().loadUrl("javascript:" + jsCallbackFunc + "(" + JSONObject.quote(resultData) + ")");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public String getPerformance() {
        try {
            return new JSONObject()
                    .put("clickTime", intent.getLongExtra("clickTime", -1))
                    .put("loadUrlTime", intent.getLongExtra("loadUrlTime", -1))
                    .toString();
        } catch (Exception e) {
            return "";
        }
    }
}
