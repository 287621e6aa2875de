/*
 * Endpoint paths for the base service, plus builders for app-detail and install-necessary
 * requests. Each builder appends a path constant to the server base through
 * Url.getFormalServerUrl, adds a query with fixed device and store values, and sets the HTTP
 * method on the returned Url.
 */
package com.nortator.tvmgrserver.network;

import android.text.TextUtils;

import com.nortator.tvmgrserver.utils.Tools;

public class UrlSet {
	// 基礎服務器
	public static final String URL_BASIC_SERVICE = "http://api.s4.store.example/store-api";
	// 小秘書更新
	public static final String URL_DLDSZS_UPDATE = "/api/dlassist/upgrade";
	// 渠道清單
	public static final String URL_CHANNEL = "/api/commanddlhelper/channel";
	// 市場應用詳情
	public static final String URL_APP_DETAIL = "/api/app/detail";
	// 廣告服務白名單
	public static final String URL_AD_SCAN_WHITE = "/api/app/dlassistwebapp";
	// 開機出場圖
	public static final String URL_LOADING = "/api/dlboot/img";
	// 開機退場圖
	public static final String URL_BOOT_EXITIMG = "/api/dlboot/exitimg";
	// 閃默安裝(所有渠道)
	public static final String URL_COMMON_PUSH = "/api/app/slience/all";
	// 閃默安裝(國廣渠道)
	public static final String URL_GG_PUSH = "/api/app/slience/gg";
	// 國廣渠道裝機必備
	public static final String URL_INSTALL_NECESSARY_GG = "/api/app/dlnecessary/gg";
	// 裝機必備
	public static final String URL_INSTALL_NECESSARY = "/api/app/dlnecessary/normal";
	
	/**
	 * This is a full address rather than a path, and it is non-final, so it can be reassigned at
	 * runtime.
	 */
	public static String PUSH_URL = "http://api.tv.store.example/pangea/api/tv/getBind";

	/**
	 * 應用詳情url
	 * 
	 * @param pkg
	 *            應用包名
	 */
	public static Url getAppDetailUrl(String pkg) {
		// Stays null when pkg is null or empty, so callers must check the result before using it.
		Url url = null;
		if (!TextUtils.isEmpty(pkg)) {
			url = new Url(
					Url.getFormalServerUrl(UrlSet.URL_APP_DETAIL)
							+ "?deviceExactName=" + 10 + "&&storeCode="
							+ "cn-nortator" + "&pkg=" + pkg);
			url.setMethod(ControllerManager.RequestMethod.GET);
		}
		return url;
	}

	/**
	 * 裝機必備url(國廣渠道使用單獨地址)
	 */
	public static Url getZjbbUrl() {
		Url url;
		// The channel check only picks the path; both branches build the same query and use POST.
		if (Tools.isGuoGuangChannel()) {
			url = new Url(Url.getFormalServerUrl(UrlSet.URL_INSTALL_NECESSARY_GG)
					+ "?deviceExactName=" + 10 + "&&storeCode=" + "cn-nortator");
			url.setMethod(ControllerManager.RequestMethod.POST);
		} else {
			url = new Url(Url.getFormalServerUrl(UrlSet.URL_INSTALL_NECESSARY)
					+ "?deviceExactName=" + 10 + "&&storeCode=" + "cn-nortator");
			url.setMethod(ControllerManager.RequestMethod.POST);
		}
		return url;
	}

}
