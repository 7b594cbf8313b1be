package com.telrelix.baiyunuser.common.entity;

/**
 * Public fields with no accessors.
 */
public class DeviceInfo {

    //系统类型
    public Integer os;
    //系统版本号
    public String osVersion;
    //手机品牌
    public String brand;
    //手机型号
    public String model;
    //app版本号
    public String appVersion;
    //手机唯一标识码
    public String udid;
    public String imsi;
    public String imei;
    //蓝牙MAC地址
    public String bleMac;
    //wifi MAC地址
    public String wifiMac;

}
