// Stand-in for com.videogo.openapi.EZOpenSDKListener of the camera cloud SDK.
package com.videogo.openapi;

public class EZOpenSDKListener {
    public interface EZStandardFlowCallback {
        void onStandardFlowCallback(int type, byte[] data, int dataLen);
    }
}
