package com.ralsatro.statis.http;

/**
 * A listener of {@code AsyncHttp} requests.
 * 
 */
public interface AsyncHttpCallback {

	/**
	 * Invoked when a http request is completed.
	 * 
	 * @param aResponse
	 */
	void onRequestCompleted(AsyncHttpResponse aResponse);
}
