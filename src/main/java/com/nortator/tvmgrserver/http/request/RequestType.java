/*
 * Request kinds used with the server, mixing content categories with the HTTP method names PUT,
 * POST and GET.
 */
package com.nortator.tvmgrserver.http.request;

/**
 * tvmgrserver和服务器交互的请求类型
 * 
 * 
 */
public enum RequestType {

    TYPE_NONE,

    TYPE_IDENTITY,

    TYPE_BRAND,

    TYPE_PRODUCT,

    TYPE_INFO_SHARE,

    TYPE_INFO_ABOUT,

    TYPE_INFO_VERSION,

    PUT,

    POST,

    GET;

}
