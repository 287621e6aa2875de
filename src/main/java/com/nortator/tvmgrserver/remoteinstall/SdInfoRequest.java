/*
 * Holds the HTTP request given to its constructor in a public field; it has no other state or
 * behavior.
 */
package com.nortator.tvmgrserver.remoteinstall;

import org.apache.http.HttpRequest;

/**
 * 保存SD信息的请求.
 */
public final class SdInfoRequest {
    /**
     * 收到的http请求.
     */
    public HttpRequest request;

    /**
     * 构造函数.
     * 
     * @param req
     *            请求
     */
    public SdInfoRequest(HttpRequest req) {
        this.request = req;
    }
}
