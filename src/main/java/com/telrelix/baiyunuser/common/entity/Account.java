/*
 * Public-field account record; SpUtil stores it as JSON and CacheUtil keeps one in memory.
 */
package com.telrelix.baiyunuser.common.entity;

public class Account {
    public String phone;   //手机号
    public String id;
    public String name;
    public String idcardNo;
    public Integer isreal; //1 已实名

}
