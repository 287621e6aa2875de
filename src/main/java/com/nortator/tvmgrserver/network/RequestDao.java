/*
 * Static API calls to the store server. Each method builds a Url from a path under the fixed
 * server base and sets GET. It fills a fresh HashMap with the common device parameters, adds any
 * call-specific entries, and hands both to ControllerManager.doRequest with the caller's typed
 * callback. Results arrive only through that callback; the methods return nothing.
 */
package com.nortator.tvmgrserver.network;

import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.download.AppInfoModel;
import com.nortator.tvmgrserver.entity.ClockModel;
import com.nortator.tvmgrserver.entity.ExitPicModel;
import com.nortator.tvmgrserver.entity.GarbageInfo;
import com.nortator.tvmgrserver.entity.LoadingModel;
import com.nortator.tvmgrserver.entity.WhiteAppModel;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;
import com.nortator.tvmgrserver.utils.XmlMetaDataUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RequestDao {

	/**
	 * Requests the exit picture list, decoded as ExitPicModel items, with only the common
	 * parameters.
	 */
	public static void exitimg(RequestHttpCallback<List<ExitPicModel>> callback) {
		Url url = new Url(Url.getFormalServerUrl("/api/dlboot/exitimg"));
		url.setMethod(ControllerManager.RequestMethod.GET);
		HashMap<String, String> paramsMap_formal = new HashMap<String, String>();
		setCommonParams(paramsMap_formal);
		url.setParms(paramsMap_formal);
		ControllerManager.doRequest(url, callback);
	}

	/**
	 * Requests the white-app list, decoded as WhiteAppModel items. Only the common parameters are
	 * sent.
	 */
	public static void getAdWhiteApp(RequestHttpCallback<List<WhiteAppModel>> callback){
		Url hostUrl = new Url(Url.getFormalServerUrl("/api/app/dlassistwebapp"));
		hostUrl.setMethod(ControllerManager.RequestMethod.GET);
		HashMap<String, String> paramsMap_formal = new HashMap<String, String>();
		setCommonParams(paramsMap_formal);
		hostUrl.setParms(paramsMap_formal);
		ControllerManager.doRequest(hostUrl, callback);
	}
	
	/**
	 * The salesChannelId argument is sent under the key "versionCode", written after the common
	 * entries. For example, 42 is sent as "42".
	 */
	public static void checkUpgradeRequest(int salesChannelId,
			RequestHttpCallback<UpdateInfoModel> callback) {
		Url urlInfo = new Url(
				Url.getFormalServerUrl("/api/dlassist/upgrade"));
		urlInfo.setMethod(ControllerManager.RequestMethod.GET);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		setCommonParams(paramsMap);

		paramsMap.put("versionCode", salesChannelId + "");
		urlInfo.setParms(paramsMap);
		ControllerManager.doRequest(urlInfo, callback);
	}

	/**
	 * Adds a "channel" entry read from the application's manifest meta-data, with "" as the
	 * default. It is not URL-encoded here, unlike the common values.
	 */
	public static void getClockRequest(RequestHttpCallback<ClockModel> callback) {
		Url url = new Url(Url.getFormalServerUrl("/api/commanddlhelper/channel"));
		url.setMethod(ControllerManager.RequestMethod.GET);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		setCommonParams(paramsMap);
		paramsMap.put("channel", XmlMetaDataUtil.getMetaDataValue(
				TVMgrApplication.appContext, "UMENG_CHANNEL", ""));
		url.setParms(paramsMap);
		ControllerManager.doRequest(url, callback);
	}

	/**
	 * Fetches start-page ad data into a LoadingModel, with the common parameters only.
	 */
	public static void getStartPageAd(RequestHttpCallback<LoadingModel> callback) {
		Url url = new Url(Url.getFormalServerUrl("/api/dlboot/img"));
		url.setMethod(ControllerManager.RequestMethod.GET);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		setCommonParams(paramsMap);
		url.setParms(paramsMap);
		ControllerManager.doRequest(url, callback);
	}
	
	/**
	 * Push-app list call. It differs from getGuoGuangPushAppRequest only in its path.
	 */
	public static void getCommonPushAppRequest(RequestHttpCallback<List<AppInfoModel>> callback) {
		Url url = new Url(Url.getFormalServerUrl("/api/app/slience/all"));
		url.setMethod(ControllerManager.RequestMethod.GET);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		setCommonParams(paramsMap);
		url.setParms(paramsMap);
		ControllerManager.doRequest(url, callback);
	}
	
	public static void getGuoGuangPushAppRequest(RequestHttpCallback<List<AppInfoModel>> callback) {
		Url url = new Url(Url.getFormalServerUrl("/api/app/slience/gg"));
		url.setMethod(ControllerManager.RequestMethod.GET);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		setCommonParams(paramsMap);
		url.setParms(paramsMap);
		ControllerManager.doRequest(url, callback);
	}

	// 垃圾清理库增量更新 (rows newer than timestamp)
	public static void getGarbageUpdate(long timestamp, RequestHttpCallback<List<GarbageInfo>> callback) {
		// The timestamp goes out as a decimal string via String.valueOf; for example, 12345L is
		// sent as "12345".
		Url url = new Url(Url.getFormalServerUrl("/api/dlassist/garbage"));
		url.setMethod(ControllerManager.RequestMethod.GET);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		setCommonParams(paramsMap);
		paramsMap.put("timestamp", String.valueOf(timestamp));
		url.setParms(paramsMap);
		ControllerManager.doRequest(url, callback);
	}

	/**
	 * Copies getCommonParamsMap into the given map, with each value percent-encoded as UTF-8; for
	 * example, "TV Box 3" becomes "TV+Box+3". Because callers add their own entries afterward, a
	 * call-specific key would replace a common one of the same name. If encoding throws
	 * UnsupportedEncodingException, the trace is printed and that key is left out.
	 */
	private static void setCommonParams(HashMap<String, String> paramsMap) {
		Map<String, String> commonMap = IRequest.getCommonParamsMap();

		final Set<Entry<String, String>> entrySet = commonMap.entrySet();

		if (entrySet != null) {

			Iterator<Entry<String, String>> iter = entrySet.iterator();
			while (iter.hasNext()) {

				Entry<String, String> entry = iter.next();
				try {
					paramsMap.put(entry.getKey(),
							URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		}

	}
}
