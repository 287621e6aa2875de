/*
 * Builds an outgoing request. The constructor creates the message object, and getDefault fixes
 * head and body as fields, adds channel data to the head and nests both under message.
 */
package com.nortator.tvmgrserver.http.msg;

import com.nortator.tvmgrserver.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送给服务器的请求对象
 * 
 * 
 */
public class RequestMessage extends Message {
    private static final long serialVersionUID = 1L;

    public RequestMessage() {
        message = new JSONObject();
    }

    /**
     * 生成请求
     * 
     * @return RequestMessage
     */
    public RequestMessage getDefault() throws JSONException {
        // Storing getHead() into head pins the fallback object, so later setInterfaceCode or
        // setVersion calls write into this same head inside message.
        head = getHead();
        body = getBody();

        head.put("deviceChannelName", Tools.getDeviceChannetName());
        head.put("channelNo", Tools.getChannelNO());
        message.put("head", head);
        message.put("body", body);
        return this;
    }

}
