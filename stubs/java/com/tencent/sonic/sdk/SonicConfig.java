/*
 * Stand-in for VasSonic's global config (see SonicEngine): the settings the app makes.
 */
package com.tencent.sonic.sdk;

public class SonicConfig {

    boolean verifyCacheFileWithSha1 = true;
    long cacheMaxSize = 30 * 1024 * 1024;
    long cacheCheckTimeInterval = 24 * 60 * 60 * 1000L;

    private SonicConfig() {
    }

    public static class Builder {

        private final SonicConfig target = new SonicConfig();

        public Builder setCacheVerifyWithSha1(boolean enable) {
            target.verifyCacheFileWithSha1 = enable;
            return this;
        }

        public Builder setCacheMaxSize(long maxSize) {
            target.cacheMaxSize = maxSize;
            return this;
        }

        public Builder setCacheCheckTimeInterval(long time) {
            target.cacheCheckTimeInterval = time;
            return this;
        }

        public SonicConfig build() {
            return target;
        }
    }
}
