package com.nortator.tvmgrserver.download;

/**
 * An app the server pushes to a channel (ChannelDataList.data_list): the same record as the
 * silent-install list's.
 */
public class PushAppInfo extends AppInfoModel {
}
