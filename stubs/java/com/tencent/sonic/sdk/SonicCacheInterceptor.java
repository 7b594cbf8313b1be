/*
 * Stand-in for VasSonic's cache interceptor (see SonicEngine): the page a session shows before
 * its connection answers, or null for none.
 */
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {

    /** The stand-in chains no interceptors: {@code next} is not kept. */
    public SonicCacheInterceptor(SonicCacheInterceptor next) {
    }

    public abstract String getCacheData(SonicSession session);
}
