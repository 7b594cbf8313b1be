/*
 * Stand-in for VasSonic's session connection (see SonicEngine): where a session's page comes
 * from; the default one GETs the session's URL.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SonicSessionConnection {

    protected final SonicSession session;
    protected BufferedInputStream responseStream;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
    }

    /** 0 when connected, a negative error code otherwise. */
    public synchronized int connect() {
        return internalConnect();
    }

    public synchronized BufferedInputStream getResponseStream() {
        if (responseStream == null) {
            responseStream = internalGetResponseStream();
        }
        return responseStream;
    }

    public abstract void disconnect();

    public abstract int getResponseCode();

    public abstract Map<String, List<String>> getResponseHeaderFields();

    protected abstract int internalConnect();

    protected abstract BufferedInputStream internalGetResponseStream();

    /** Nothing here asks for it; BrowserActivity's asset connection overrides it. */
    protected String internalGetCustomHeadFieldEtag() {
        return null;
    }

    public static class SessionConnectionDefaultImpl extends SonicSessionConnection {

        private HttpURLConnection connection;

        public SessionConnectionDefaultImpl(SonicSession session, Intent intent) {
            super(session, intent);
        }

        /**
         * Only the User-Agent header is sent, unlike VasSonic's default connection, which also
         * sends cookies and its cache headers such as the ETag. So every request here is a full
         * page load.
         */
        @Override
        protected int internalConnect() {
            try {
                connection = (HttpURLConnection) new URL(session.srcUrl).openConnection();
                connection.setRequestProperty("User-Agent", SonicEngine.getInstance().getRuntime().getUserAgent());
                connection.connect();
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        protected BufferedInputStream internalGetResponseStream() {
            try {
                return new BufferedInputStream(connection.getInputStream());
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void disconnect() {
            if (connection != null) {
                connection.disconnect();
            }
        }

        @Override
        public int getResponseCode() {
            try {
                return connection.getResponseCode();
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            return connection == null ? new HashMap<String, List<String>>() : connection.getHeaderFields();
        }
    }
}
