/*
 * Stand-in for VasSonic's session (see SonicEngine): loads one page through its connection on a
 * thread of its own while the WebView starts, and hands the page to the bound client once both
 * are ready; the cache interceptor's page, if any, shows first. A load that fails leaves the
 * client to load the URL itself.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SonicSession {

    public final String srcUrl;
    public final SonicSessionConfig config;

    private SonicSessionClient sessionClient;
    private String page;
    private String shownPage;
    private final HashMap<String, String> headers = new HashMap<>();
    private boolean loadFinished;
    private boolean clientReady;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.srcUrl = url;
        this.config = config;
    }

    void start() {
        if (config.cacheInterceptor != null) {
            page = config.cacheInterceptor.getCacheData(this);
        }
        final SonicSessionConnection connection = config.connectionInterceptor != null
                ? config.connectionInterceptor.getConnection(this, new Intent())
                : new SonicSessionConnection.SessionConnectionDefaultImpl(this, new Intent());
        // This is a plain thread per session, unlike VasSonic, which runs the load on its own
        // session thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String html = null;
                Map<String, List<String>> fields = null;
                try {
                    if (connection.connect() == 0 && connection.getResponseCode() == 200) {
                        html = read(connection.getResponseStream());
                        fields = connection.getResponseHeaderFields();
                    }
                } catch (Exception e) {
                    SonicUtils.log("SonicSession", android.util.Log.ERROR, "load " + srcUrl + " failed: " + e);
                }
                connection.disconnect();
                final String result = html;
                final Map<String, List<String>> resultFields = fields;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(result, resultFields);
                    }
                });
            }
        }, "SonicSession").start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private void onLoaded(String html, Map<String, List<String>> fields) {
        loadFinished = true;
        if (html != null) {
            page = html;
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
            }
        }
        show();
    }

    private void show() {
        if (!clientReady || destroyed) {
            return;
        }
        if (page != null && !page.equals(shownPage)) {
            shownPage = page;
            sessionClient.loadDataWithBaseUrlAndHeader(srcUrl, page, "text/html", "utf-8", srcUrl, headers);
        } else if (page == null && loadFinished && shownPage == null) {
            shownPage = "";
            sessionClient.loadUrl(srcUrl, null);
        }
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    void onClientReady() {
        clientReady = true;
        show();
    }

    void onClientPageFinished(String url) {
        show();
    }

    /** The loaded page for the WebView's request of the session's own URL; other requests go to the network. */
    Object onClientRequestResource(String url) {
        if (!config.supportLocalServer || !srcUrl.equals(url) || page == null) {
            return null;
        }
        InputStream data = new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8));
        return SonicEngine.getInstance().getRuntime().createWebResourceResponse("text/html", "utf-8", data, headers);
    }

    public void destroy() {
        destroyed = true;
        synchronized (SonicEngine.getInstance()) {
            SonicEngine.getInstance().runningSessions.remove(srcUrl);
        }
    }
}
