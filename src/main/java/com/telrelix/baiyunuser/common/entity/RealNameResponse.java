/*
 * Plain holder of nine public string fields: personal details plus resp_code and resp_msg.
 */
package com.telrelix.baiyunuser.common.entity;

public class RealNameResponse {

    public String id;
    public String name;
    public String address;
    public String birth;
    public String sex;
    public String nation;
    public String mobile_phone;
    public String resp_code;
    public String resp_msg;

}
