/*
 * Stand-in for VasSonic's global config (see SonicEngine): the settings the app makes. The
 * stand-in keeps no cache, so the builder takes them and keeps none.
 */
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public Builder setCacheVerifyWithSha1(boolean enable) {
            return this;
        }

        public Builder setCacheMaxSize(long maxSize) {
            return this;
        }

        public Builder setCacheCheckTimeInterval(long time) {
            return this;
        }

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
