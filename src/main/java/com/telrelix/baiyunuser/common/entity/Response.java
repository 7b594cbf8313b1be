/*
 * Carries a typed obj payload beside code, msg, state and time fields.
 */
package com.telrelix.baiyunuser.common.entity;

public class Response<T> {

    public String code;
    public String extension;
    public String msg;
    public T obj;
    public Boolean state;
    public Long time;
}
