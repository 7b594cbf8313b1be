/*
 * Generic envelope around a server reply: a status code, a typed payload and a message.
 */
package com.hikvision.security.hikkanmobilesdk.http;

import com.hikvision.security.hikkanmobilesdk.constant.Hikkan_HttpConstant;

public class BaseResponse<T> {
    public int code;
    public T data;
    public String msg;

    /**
     * True only for code 200. Any other value fails here, including the feature success codes such
     * as 61.
     */
    public boolean isSuccess(){
        return code == Hikkan_HttpConstant.HIKKAN_RSP_STATUS_SUCCESS;
    }
}
