/*
 * Describes one network request as a set of stored settings, built through the nested Builder.
 * These cover URL, method, protocol, parameters, body, parser, listener, tag and retry count, plus
 * an HTTP code recorded later. The private constructor copies each builder field, and the instance
 * setters can change them afterward. Two static helpers assemble device and app parameters:
 * getCommonParamsMap returns a flat map, and getCustomRuleParamsMap nests that map and a caller's
 * map inside one JSON string under a single key. RequestDao draws its query parameters from
 * getCommonParamsMap.
 */
package com.nortator.tvmgrserver.network;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.DeviceUtil;
import com.nortator.tvmgrserver.utils.StringUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.XmlMetaDataUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IRequest<T> {

	/**
	 * Type is kept for whatever parses the response; this class only stores and returns it.
	 */
	private Type modelType;
	private Map<String, String> paramsMap;

	private Object postObject;
	/**
	 * A response object can be preset through the builder. Nothing in this class fills it.
	 */
	private IResponse<T> responseObject;
	/**
	 * This field is not part of the Builder. It stays 0 until setHttpCode is called.
	 */
	private int httpCode;
	private Object tag;

	/**
	 * This field is declared with the raw listener type, so its request argument is not tied to T.
	 */
	private OnNetworkCompleteListener onNetworkCompleteListener;

	/**
	 * The parser is stored for later use; this class never calls parse itself.
	 */
	private BaseParser<IResponse<T>> parser;
	private String urlString;
	private RequestMethod requestMethod;
	private RequestProtocol requestProtocol;

	private int retryNumber = 1;

	/**
	 * Callers read this through isUseCustomRules. No method here branches on it.
	 */
	private boolean isUseCustomRules;

	/**
	 * Each constant carries a display name: requestProtocolName returns "HTTP" or "HTTPS".
	 */
	public enum RequestProtocol {

		HTTP("HTTP"), HTTPS("HTTPS");

		private String requestProtocol;

		RequestProtocol(String requestProtocol) {
			this.requestProtocol = requestProtocol;
		}

		public String requestProtocolName() {
			return requestProtocol;
		}
	}

	/**
	 * This enum is distinct from ControllerManager.RequestMethod, which has only GET and POST.
	 * This one adds PUT, and nothing here converts between the two.
	 */
	public enum RequestMethod {

		POST("POST"), PUT("PUT"), GET("GET");

		private String requestMethodName;

		RequestMethod(String requestMethodName) {
			this.requestMethodName = requestMethodName;
		}

		public String getRequestMethodName() {
			return requestMethodName;
		}
	}

	/**
	 * Fluent builder: each setter stores one value and returns the same builder, so calls chain.
	 * create() passes the builder to the private constructor. Fields never set stay null, false or
	 * 0, and the getters let a caller read back a partly built request.
	 */
	public static class Builder<T> {

		private Map<String, String> paramsMap;
		private BaseParser<IResponse<T>> parser;
		private String urlString;
		private RequestMethod requestMethod;
		private RequestProtocol requestProtocol;

		private Object postObject;
		private Type modelType;
		private OnNetworkCompleteListener onNetworkCompleteListener;

		private IResponse<T> responseObject;
		private Object tag;

		private int retryNumber;

		private boolean isUseCustomRules;

		public Type getModelType() {
			return modelType;
		}

		public OnNetworkCompleteListener getOnNetworkCompleteListener() {
			return onNetworkCompleteListener;
		}

		public Map<String, String> getParamsMap() {
			return paramsMap;
		}

		public BaseParser<IResponse<T>> getParser() {
			return parser;
		}

		public Object getPostObject() {
			return postObject;
		}

		public RequestMethod getRequestMethod() {
			return requestMethod;
		}

		public RequestProtocol getRequestProtocol() {
			return requestProtocol;
		}

		public IResponse<T> getResponseObject() {
			return responseObject;
		}

		public int getRetryNumber() {
			return retryNumber;
		}

		public Object getTag() {
			return tag;
		}

		public String getUrlString() {
			return urlString;
		}

		public boolean isUseCustomRules() {
			return isUseCustomRules;
		}

		public Builder<T> setModelType(Type modelType) {
			this.modelType = modelType;
			return this;
		}

		public Builder<T> setOnNetworkCompleteListener(
				OnNetworkCompleteListener onNetworkCompleteListener) {
			this.onNetworkCompleteListener = onNetworkCompleteListener;
			return this;
		}

		public Builder<T> setParamsMap(Map<String, String> paramsMap) {
			this.paramsMap = paramsMap;
			return this;
		}

		public Builder<T> setParser(BaseParser<IResponse<T>> parser) {
			this.parser = parser;
			return this;
		}

		public Builder<T> setPostObject(Object postObject) {
			this.postObject = postObject;
			return this;
		}

		public Builder<T> setRequestMethod(RequestMethod requestMethod) {
			this.requestMethod = requestMethod;
			return this;
		}

		public Builder<T> setRequestProtocol(RequestProtocol requestProtocol) {
			this.requestProtocol = requestProtocol;
			return this;
		}

		public Builder<T> setResponseObject(IResponse<T> responseObject) {
			this.responseObject = responseObject;
			return this;
		}

		public Builder<T> setRetryNumber(int retryNumber) {
			this.retryNumber = retryNumber;
			return this;
		}

		public Builder<T> setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		public Builder<T> setUrlString(String urlString) {
			this.urlString = urlString;
			return this;
		}

		public Builder<T> setUseCustomRules(boolean isUseCustomRules) {
			this.isUseCustomRules = isUseCustomRules;
			return this;
		}

		/**
		 * Each call makes a new IRequest, so one builder can produce several requests that share
		 * the same field references.
		 */
		public IRequest<T> create() {
			return new IRequest<T>(this);
		}
	}

	/**
	 * Fields are assigned by reference. The params map, post object and parser are shared with the
	 * builder, so later changes to that same map also appear in the request.
	 */
	private IRequest(Builder<T> builder) {
		retryNumber = builder.retryNumber;
		requestMethod = builder.requestMethod;
		requestProtocol = builder.requestProtocol;
		paramsMap = builder.paramsMap;
		postObject = builder.postObject;
		modelType = builder.modelType;
		onNetworkCompleteListener = builder.onNetworkCompleteListener;
		urlString = builder.urlString;
		parser = builder.parser;
		responseObject = builder.responseObject;
		tag = builder.tag;
		isUseCustomRules = builder.isUseCustomRules;
	}

	/**
	 * Builds a new map on each call, so timeStamp holds the current time in milliseconds at that
	 * moment. For example, two calls a few milliseconds apart differ only in that entry.
	 */
	public static Map<String, String> getCommonParamsMap() {

		Map<String, String> paramsMap = new HashMap<String, String>();

		String macOrDeviceId = DeviceUtil
				.getMacOrDeviceId(TVMgrApplication.appContext);

		/**
		 * 渠道名称
		 */
		String upChannel = XmlMetaDataUtil.channelName;

		/** app版本号 */
		String appVersion = Tools.getVersionCode(TVMgrApplication.appContext)
				+ "";

		/** 设备信息 */
		String deviceInfo = DeviceUtil.getDeviceName();

		String osVersion = DeviceUtil.getOSVersion();
		/**
		 * 时间戳
		 */
		String timeStamp = System.currentTimeMillis() + "";

		// Each value passes through StringUtil.changeNullToEmpty before it is stored. Each key is
		// a fixed literal.
		paramsMap.put("mac", StringUtil.changeNullToEmpty(macOrDeviceId));
		paramsMap.put("upChannel", StringUtil.changeNullToEmpty(upChannel));
		paramsMap.put("appVersion", StringUtil.changeNullToEmpty(appVersion));
		paramsMap.put("deviceInfo", StringUtil.changeNullToEmpty(deviceInfo));
		paramsMap.put("osVersion", StringUtil.changeNullToEmpty(osVersion));
		paramsMap.put("timeStamp", StringUtil.changeNullToEmpty(timeStamp));

		// Two constant entries follow the device values, so every call returns the same eight
		// keys.
		paramsMap.put("deviceExactName", "10");
		paramsMap.put("storeCode", "cn-nortator");

		return paramsMap;
	}

	/**
	 * @func:key=params;value为json格式字符串
	 */
	public static Map<String, String> getCustomRuleParamsMap(
			Map<String, String> serviceMap) {
		// retStr starts empty, so even if Gson throws, the returned map still has its "params"
		// key.
		String retStr = "";

		Map<String, String> paramsMap = new HashMap<String, String>();

		// Example: serviceMap {"id":"7"} yields one entry, "params", whose value is a JSON object
		// string. That object holds commonParams with the eight common entries and serviceParams
		// {"id":"7"}, with key order following the HashMaps.
		Map<String, Object> map2JsonMap = new HashMap<String, Object>();
		map2JsonMap.put("commonParams", getCommonParamsMap());
		map2JsonMap.put("serviceParams", serviceMap);

		try {

			retStr = new Gson().toJson(map2JsonMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		paramsMap.put("params", retStr);

		return paramsMap;
	}

	public void start() {

	}

	public int getHttpCode() {
		return httpCode;
	}

	public Type getModelType() {
		return modelType;
	}

	public OnNetworkCompleteListener getOnNetworkCompleteListener() {
		return onNetworkCompleteListener;
	}

	public Map<String, String> getParamsMap() {
		return paramsMap;
	}

	public BaseParser<IResponse<T>> getParser() {
		return parser;
	}

	public Object getPostObject() {
		return postObject;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public RequestProtocol getRequestProtocol() {
		return requestProtocol;
	}

	public IResponse<T> getResponseObject() {
		return responseObject;
	}

	public int getRetryNumber() {
		return retryNumber;
	}

	public Object getTag() {
		return tag;
	}

	public String getUrlString() {
		return urlString;
	}

	public boolean isUseCustomRules() {
		return isUseCustomRules;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public void setModelType(Type modelType) {
		this.modelType = modelType;
	}

	/**
	 * Unlike the other instance setters, this one returns the request, typed as raw IRequest, so
	 * it can be chained.
	 */
	public IRequest setOnNetworkCompleteListener(
			OnNetworkCompleteListener onNetworkCompleteListener) {
		this.onNetworkCompleteListener = onNetworkCompleteListener;
		return this;
	}

	public void setParamsMap(Map<String, String> paramsMap) {
		this.paramsMap = paramsMap;
	}

	public void setParser(BaseParser<IResponse<T>> parser) {
		this.parser = parser;
	}

	public void setPostObject(Object postObject) {
		this.postObject = postObject;
	}

	public void setRequestMethod(RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setRequestProtocol(RequestProtocol requestProtocol) {
		this.requestProtocol = requestProtocol;
	}

	public void setResponseObject(IResponse<T> responseObject) {
		this.responseObject = responseObject;
	}

	public void setRetryNumber(int retryNumber) {
		this.retryNumber = retryNumber;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public void setUseCustomRules(boolean isUseCustomRules) {
		this.isUseCustomRules = isUseCustomRules;
	}
}
