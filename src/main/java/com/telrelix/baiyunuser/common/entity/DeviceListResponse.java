/*
 * One page of Device results, together with its page number and page size.
 */
package com.telrelix.baiyunuser.common.entity;

import java.util.List;

public class DeviceListResponse {

    public List<Device> list;
    public Integer pageNum;
    public Integer pageSize;

}
