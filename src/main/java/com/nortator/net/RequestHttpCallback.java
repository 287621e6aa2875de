/*
 * Base callback that parses a raw response body with Gson into an IResponse of the type given at
 * construction, then calls either responseSuccess or onFailure. A state code of 200 counts as
 * success; any other code goes to onFailure with the response message. An empty body, a null parse
 * result or a parse exception becomes onFailure(-1, "unKnow"). With checking turned off the body
 * is ignored and responseSuccess gets null.
 */
package com.nortator.net;

import android.text.TextUtils;

import com.nortator.net.tools.NortatorLog;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.google.gson.Gson;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 网络请求回调.
 */
public abstract class RequestHttpCallback<T> extends HttpCallback implements ProgressListener {

	/**
	 * Gson target type; it must describe a type implementing IResponse, or the cast after parsing
	 * throws and ends in onFailure(-1, "unKnow").
	 */
	private Type mType;

	// 是否需要判断返回数据的正确性
	private boolean mIsCheckResJsonStr = true;

	public RequestHttpCallback(Type type) {
		this(type, true);
	}

	public RequestHttpCallback(Type type, boolean isCheckResJsonStr) {
		mType = type;
		mIsCheckResJsonStr = isCheckResJsonStr;
	}

	@Override
	public void onProgress(long transferredBytes, long totalSize) {

	}

	@Override
	public void onSuccess(String jsonStr) {
		// mType is dereferenced here, so a null type throws before any parsing.
		NortatorLog.e(mType.toString() + "jsonStr:" + jsonStr);
		if (mIsCheckResJsonStr) {
			IResponse<T> mResponse;
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					mResponse = (IResponse<T>) new Gson().fromJson(jsonStr, mType);
					if (mResponse != null) {
						if (200 == mResponse.getStateCode()) {
							responseSuccess(mResponse);
						} else {
							onFailure(mResponse.getStateCode(), mResponse.getMsg());
						}
						// Returning here means the failure call below runs only when the body was
						// empty, parsed to null, or threw.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			onFailure(-1, "unKnow");
		} else {
			responseSuccess(null);
		}
	}
	@Override
	public void onSuccess(String url, String jsonStr) {
		NortatorLog.e("url="+url+"\njsonStr=" + jsonStr);
		if (mIsCheckResJsonStr) {
			IResponse<T> mResponse;
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					mResponse = (IResponse<T>) new Gson().fromJson(jsonStr, mType);
					if (mResponse != null) {
						if (200 == mResponse.getStateCode()) {
							responseSuccess(mResponse);
						} else {
							onFailure(mResponse.getStateCode(), mResponse.getMsg());
						}
						return;
					}
				} catch (Exception e) {
					// Unlike the one-argument overload, a parse failure here is logged and sent as
					// a statistics event carrying the URL and raw body, then falls through to
					// onFailure(-1).
					NortatorLog.e("url="+url+"\njsonStr=" + jsonStr);
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("interface_error_url", url);
					mHashMap.put("interface_error_json", jsonStr);
					StatisticsUtil.onEvent(TVMgrApplication.appContext, "u_interface_error", mHashMap);
				}
			}
			onFailure(-1, "unKnow");
		} else {
			responseSuccess(null);
		}
	}
	/**
	 * 请求成功
	 */
	public abstract void responseSuccess(IResponse<T> iResponse);

	/**
	 * 请求失败
	 * 
	 * @param stateCode
	 *            状态码
	 * @param message
	 *            错误信息
	 */
	@Override
	public abstract void onFailure(int stateCode, String message);

}
