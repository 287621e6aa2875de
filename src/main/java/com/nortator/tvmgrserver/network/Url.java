/*
 * Holds a request's target URL, HTTP method and query parameters for ControllerManager, with
 * setters that return this so calls chain. The method defaults to GET. getFormalServerUrl puts the
 * fixed server base in front of a given path.
 */
package com.nortator.tvmgrserver.network;

import java.util.Map;

public class Url {
	private ControllerManager.RequestMethod mMethod;
	private String mUrl;
	private Map<String, String> mBodyParams;

	Url(String url) {
		mUrl = url;
		mMethod = ControllerManager.RequestMethod.GET;
	}

	public ControllerManager.RequestMethod getMethod() {
		return mMethod;
	}

	public Map<String, String> getParams() {
		return mBodyParams;
	}

	public String getUrl() {
		return mUrl;
	}

	public Url setMethod(ControllerManager.RequestMethod method) {
		mMethod = method;
		return this;
	}

	/**
	 * The map is kept by reference and read by ControllerManager when the query string is built.
	 */
	public Url setParms(Map<String, String> params) {
		mBodyParams = params;
		return this;
	}

	public Url setUrl(String url) {
		mUrl = url;
		return this;
	}
	
	/**
	 * Plain concatenation: a path such as "/api/dlboot/img" is appended to the base unchanged, so
	 * it should start with '/'.
	 */
	public static String getFormalServerUrl(String subUrl){
		StringBuffer result = new StringBuffer("http://api.server.example/store-api");
		
		result.append(subUrl);
		
		return result.toString();
	}
}
