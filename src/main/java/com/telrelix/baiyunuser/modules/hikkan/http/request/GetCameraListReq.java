/*
 * Request fields for fetching a camera list; the paging values are carried as strings.
 */
package com.telrelix.baiyunuser.modules.hikkan.http.request;

public class GetCameraListReq {
    public String token;
    public String deviceType;
    public String pageSize;
    public String pageNumber;
}
