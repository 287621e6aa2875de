package com.nortator.net;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.http.Request;

/**
 * 任意请求, 由调用者实现解析与回调, 交给NetManager.doRequest执行.
 */
public abstract class ObjectRequest<T> extends Request<T> {

	/**
	 * Subclasses do the parsing; the callback goes to the base Request unchanged.
	 */
	public ObjectRequest(int method, String url, HttpCallback callback) {
		super(method, url, callback);
	}
}
