/*
 * Singleton front end over RxVolley that sends GET, form POST, JSON POST, file download and
 * caller-built requests, using a 3000 ms timeout and UTF-8 encoding for all but the caller-built
 * ones. getParams turns each string map into HttpParams, putting entries either into headers or
 * into body fields; the token map always goes into headers. Responses go to RequestHttpCallback
 * instances. The constructor calls setDataCache with null, so the default queue is installed
 * before the first request.
 */
package com.nortator.net;

import android.text.TextUtils;

import com.nortator.net.tools.NortatorLog;
import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.FileRequest;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.RequestConfig;
import com.kymjs.rxvolley.http.DefaultRetryPolicy;
import com.kymjs.rxvolley.http.RequestQueue;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class NetManager<T> {
	/**
	 * One raw instance is shared for every T; getInstance returns it unchecked, so the same object
	 * serves callers of all response types.
	 */
	private static NetManager mNetManager = new NetManager();
	private static final int TIME_OUT = 3000;

	private NetManager() {
		setDataCache(null);
	}

	public static <T> NetManager<T> getInstance() {
		return mNetManager;
	}

	/**
	 * A new builder is made for each request, so settings from one call never carry over to the
	 * next.
	 */
	private RxVolley.Builder getDefaultBuilder() {
		return new RxVolley.Builder().timeout(TIME_OUT).encoding("utf-8");
	}

	/**
	 * 设置RxVolley的缓存目录, 为空时使用默认请求队列
	 * 
	 * @param cacheDirPath
	 *            缓存目录路径
	 */
	public void setDataCache(String cacheDirPath) {
		// A null or empty path keeps RxVolley's default queue; otherwise a new queue caching under
		// that directory replaces it for all later requests.
		RequestQueue requestQueue = TextUtils.isEmpty(cacheDirPath) ? RxVolley.getRequestQueue() : RequestQueue.newRequestQueue(new File(cacheDirPath));
		RxVolley.setRequestQueue(requestQueue);
	}

	/**
	 * 获取表单类型参数
	 * 
	 * @param token
	 *            请求参数的请求头
	 * @param map
	 *            body中的参数
	 */
	private HttpParams getFormParams(Map<String, String> token, Map<String, String> map) {
		// Headers are filled first, then the same HttpParams object is passed back in, so the body
		// fields are added to it rather than to a new one.
		HttpParams params = getParams(token, true);
		params = getParams(params, map, false);
		return params;
	}

	/**
	 * 获取JSON类型参数
	 */
	private HttpParams getJsonParams(Map<String, String> token, Object map, boolean isUrlEncodeBody) {
		HttpParams params = getParams(token, true);
		if (map != null) {
			// Serialised with a fresh Gson; when isUrlEncodeBody is set the whole JSON text is
			// percent-encoded, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
			String jsonString = new Gson().toJson(map);
			params.putJsonParams(isUrlEncodeBody ? URLEncoder.encode(jsonString) : jsonString);
			NortatorLog.d("jsonString:" + jsonString);
		}
		return params;
	}

	private HttpParams getParams(Map<String, String> param, boolean isHead) {
		return getParams(null, param, isHead);
	}

	/**
	 * Reuses params when given, else starts a new one; a null or empty map adds nothing. With
	 * isHead true each entry becomes a header, otherwise a body field.
	 */
	private HttpParams getParams(HttpParams params, Map<String, String> param, boolean isHead) {
		if (params == null)
			params = new HttpParams();
		if (param != null && param.size() > 0) {
			Iterator<String> iterator = param.keySet().iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					String next = iterator.next();
					String value = param.get(next);
					if (isHead) {
						params.putHeaders(next, value);
					} else
						params.put(next, value);
				}
			}
		}
		return params;
	}

	/**
	 * get 请求
	 */
	public void doGet(String url, Map<String, String> token, RequestHttpCallback<T> mHttpCallback) {
		// Method 0 is GET; only the token headers are attached, so any query string must already
		// be in url.
		getDefaultBuilder().url(url).httpMethod(0).params(getParams(token, true)).callback(mHttpCallback).doTask();
	}

	/**
	 * post json的请求
	 */
	public void doPost(String url, Map<String, String> token, Object map, RequestHttpCallback<T> mHttpCallback, boolean isJsonPost, boolean isUrlEncodeBody) {
		// Method 1 is POST. The JSON branch sets contentType 1 and the form branch contentType 0.
		if (isJsonPost) {
			getDefaultBuilder().url(url).httpMethod(1).params(getJsonParams(token, map, isUrlEncodeBody)).contentType(1)
					.callback(mHttpCallback).doTask();
		} else {
			// The form path casts map to a String map; an object that is not a Map throws
			// ClassCastException here.
			doPost(url, token, (Map<String, String>) map, mHttpCallback);
		}
	}

	/**
	 * post form的请求
	 */
	public void doPost(String url, Map<String, String> token, Map<String, String> map, RequestHttpCallback<T> mHttpCallback) {
		getDefaultBuilder().url(url).httpMethod(1).params(getFormParams(token, map)).contentType(0).callback(mHttpCallback).doTask();
	}

	/**
	 * 下载文件
	 * 
	 * @param filePath
	 *            文件存储路径
	 * @param mUrl
	 *            地址
	 * @param mCallback
	 *            下载监听
	 */
	public void download(String filePath, String mUrl, RequestHttpCallback<T> mCallback) {
		// A missing path, URL or callback makes the call return silently, and nothing is reported
		// to the callback.
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mUrl) || mCallback == null)
			return;

		RequestConfig config = new RequestConfig();
		config.mUrl = mUrl;
		// Initial timeout TIME_OUT, up to 20 retries, backoff multiplier 1.0.
		config.mRetryPolicy = new DefaultRetryPolicy(TIME_OUT, 20, 1.0F);

		FileRequest fileRequest = new FileRequest(filePath, config, mCallback);
		// Tagged with the URL, so pending requests for one address can be found or cancelled by
		// that tag.
		fileRequest.setTag(mUrl);
		// The same callback receives both the result and progress; RequestHttpCallback's
		// onProgress does nothing unless a subclass overrides it.
		fileRequest.setOnProgressListener(mCallback);

		getDefaultBuilder().setRequest(fileRequest).doTask();
	}

	/**
	 * 任意请求地址，在回调中获取返回数据
	 * 
	 * @param request
	 *            要执行的请求
	 */
	public void doRequest(ObjectRequest<T> request) {
		// Uses a plain builder, so the shared timeout and encoding are not applied; the request
		// must carry its own settings.
		new RxVolley.Builder().setRequest(request).doTask();
	}
}
