/*
 * Response wrapper with a single token string, null until assigned.
 */
package com.telrelix.baiyunuser.modules.hikkan.http.response;

public class GetTokenRsp {
    public String token;
}
