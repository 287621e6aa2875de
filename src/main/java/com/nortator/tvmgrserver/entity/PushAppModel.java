/*
 * Wraps a list of ChannelDataList entries, each pairing a request name with PushAppInfo items;
 * extending BaseModel makes it Serializable.
 */
package com.nortator.tvmgrserver.entity;

import java.util.List;

public class PushAppModel extends BaseModel{

    /** 推送App渠道列表*/
    private List<ChannelDataList> channel_data_list;

    public List<ChannelDataList> getChannel_data_list() {
        return channel_data_list;
    }

    public void setChannel_data_list(List<ChannelDataList> channel_data_list) {
        this.channel_data_list = channel_data_list;
    }
}
