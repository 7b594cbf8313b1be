package com.hikvision.security.hikkanmobilesdk.api;

public interface IHikkanCallback {
    /**
     * 成功回调
     *
     * @param code 结果码
     * @param t    响应数据
     */
    void onSuccess(int code, Object t);

    /**
     * Error codes seen from HikkanOpenSDK include -2 (no network), -5 (bad arguments), -6
     * (platform failure) and -63 (PTZ failure), or a code taken from a Fault.
     */
    void onError(int code, String msg);

}
