package com.hikvision.security.hikkanmobilesdk.http;

public class BaseResponse<T> {
    public int code;
    public T data;
    public String msg;

    public boolean isSuccess(){
        return code == 200;
    }
}
