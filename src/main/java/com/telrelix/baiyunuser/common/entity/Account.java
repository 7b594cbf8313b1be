package com.telrelix.baiyunuser.common.entity;

public class Account {
    public String phone;   //手机号

}
