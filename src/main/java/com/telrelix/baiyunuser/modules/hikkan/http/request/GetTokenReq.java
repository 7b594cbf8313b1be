/*
 * Request fields with user name, phone number and password for obtaining a token.
 */
package com.telrelix.baiyunuser.modules.hikkan.http.request;

public class GetTokenReq {
    public String userName;
    public String phoneNo;
    public String password;
}
