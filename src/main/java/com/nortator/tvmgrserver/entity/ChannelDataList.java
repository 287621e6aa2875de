/*
 * Pairs a request name with the list of PushAppInfo entries for it; both are stored and returned
 * by reference without checks.
 */
package com.nortator.tvmgrserver.entity;

import com.nortator.tvmgrserver.download.PushAppInfo;

import java.util.List;

public class ChannelDataList {
    /** 请求名称*/
    private String request_name;

    /** 推送App软件列表*/
    private List<PushAppInfo> data_list;

    /**
     * Returns null if setData_list was never called.
     */
    public List<PushAppInfo> getData_list() {
        return data_list;
    }

    public String getRequest_name() {
        return request_name;
    }

    public void setData_list(List<PushAppInfo> data_list) {
        this.data_list = data_list;
    }

    public void setRequest_name(String request_name) {
        this.request_name = request_name;
    }
}
