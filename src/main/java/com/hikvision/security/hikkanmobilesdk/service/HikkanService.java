/*
 * Retrofit interface for two JSON POST calls, each returning an RxJava Observable of a
 * BaseResponse envelope.
 */
package com.hikvision.security.hikkanmobilesdk.service;

import com.hikvision.security.hikkanmobilesdk.bean.request.Hikkan_CheckDevicePrivilegeReq;
import com.hikvision.security.hikkanmobilesdk.bean.request.Hikkan_GetAppKeyReq;
import com.hikvision.security.hikkanmobilesdk.bean.response.Hikkan_CheckDevicePrivilegeRsp;
import com.hikvision.security.hikkanmobilesdk.bean.response.Hikkan_GetAppKeyRsp;
import com.hikvision.security.hikkanmobilesdk.http.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Both paths begin with a slash, so Retrofit resolves them from the host root and drops any path
 * in the base URL. For example, a base of host/app/ still posts to host/api/ys/token/get.
 */
public interface HikkanService {

    /**
     * 校验设备是否有对应权限
     */
    @POST("/api/cmr/c/hplg")
    Observable<BaseResponse<Hikkan_CheckDevicePrivilegeRsp>> checkDevicePrivilege(@Body Hikkan_CheckDevicePrivilegeReq bean);

    /**
     * 获取萤石appKey和token
     */
    @POST("/api/ys/token/get")
    Observable<BaseResponse<Hikkan_GetAppKeyRsp>> getAppKey(@Body Hikkan_GetAppKeyReq bean);
}
