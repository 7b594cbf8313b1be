/*
 * Response fields for an access token request: result code, message and the token itself.
 */
package com.telrelix.baiyunuser.common.entity;

public class AccessTokenResponse {

    public String resp_code;
    public String resp_msg;
    public String access_token;
}
