/*
 * Stand-in for VasSonic's diff-data callback (see SonicEngine).
 */
package com.tencent.sonic.sdk;

public interface SonicDiffDataCallback {

    void callback(String resultData);
}
