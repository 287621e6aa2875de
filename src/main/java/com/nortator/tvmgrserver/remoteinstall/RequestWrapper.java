/*
 * Holds a single HttpRequest in a public field and adds no other behavior.
 */
package com.nortator.tvmgrserver.remoteinstall;

import org.apache.http.HttpRequest;

/**
 * 请求包装类
 *
 */
public final class RequestWrapper {

	public HttpRequest request;

	public RequestWrapper(HttpRequest request) {
		this.request = request;
	}
}
