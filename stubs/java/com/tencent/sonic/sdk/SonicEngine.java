/*
 * Stand-in for VasSonic (com.tencent.sonic:sdk), the web page accelerator, which no package
 * registry serves. Only the members the app calls, under the library's own names: one engine per
 * process, one running session per URL.
 */
package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

public class SonicEngine {

    private static SonicEngine instance;

    private final SonicRuntime runtime;
    final Map<String, SonicSession> runningSessions = new HashMap<>();

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("no engine yet: createInstance comes first");
        }
        return instance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    /** A new session that starts loading the URL at once, or null while one for it still runs. */
    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (runningSessions.containsKey(url)) {
            return null;
        }
        SonicSession session = new SonicSession(url, sessionConfig);
        runningSessions.put(url, session);
        session.start();
        return session;
    }
}
