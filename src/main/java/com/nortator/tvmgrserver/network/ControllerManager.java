/*
 * Static entry point for HTTP calls. It takes a Url, appends its parameters as a query string, and
 * dispatches through the NetManager singleton as GET or POST, always with an empty header map. The
 * shorter overloads pass null request data and false for the download-report flag. download skips
 * Url entirely and hands path and url straight to NetManager.
 */
package com.nortator.tvmgrserver.network;

import com.nortator.net.NetManager;
import com.nortator.net.RequestHttpCallback;
import com.nortator.net.tools.NortatorLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 网络请求方法管理类
 */
public class ControllerManager {

	public enum RequestMethod {
		GET, POST
	}

	public static <T> void doRequest(Url urlInfo,
			RequestHttpCallback<T> callback) {
		doRequest(urlInfo, callback, null, false);
	}

	/**
	 * @param urlInfo
	 *            : 请求地址,类型
	 * @param callback
	 *            : 请求结果回调
	 * @param requestData
	 *            : 如含参数直接传入，不处理
	 */
	public static <T> void doRequest(Url urlInfo,
			RequestHttpCallback<T> callback, Object requestData) {
		doRequest(urlInfo, callback, requestData, false);
	}

	public static <T> void doRequest(Url urlInfo,
			RequestHttpCallback<T> callback, Object requestData,
			boolean isReportDownload) {
		NetManager netManager = NetManager.getInstance();
		String url = withUrlSuffix(urlInfo.getUrl(), urlInfo.getParams());
		Map<String, String> headers = getRequestHeader();
		// Only GET is tested. Any other value takes the POST branch, which also forwards
		// requestData and isReportDownload.
		if (RequestMethod.GET == urlInfo.getMethod()) {
			netManager.doGet(url, headers, callback);
		} else {
			netManager.doPost(url, headers, requestData, callback, true,
					isReportDownload);
		}
	}

	public static void download(String url, String path,
			RequestHttpCallback<String> callback) {
		NetManager.<String>getInstance().download(path, url, callback);
	}

	private static Map<String, String> getRequestHeader() {
		return new HashMap<String, String>();
	}

	/**
	 * Builds "base?k1=v1&k2=v2", with each value URL-encoded as UTF-8 and keys left raw. Pair
	 * order follows the map's iteration. For example, {"a":"x y"} on "base" gives "base?a=x+y". A
	 * null or empty map returns the url unchanged. If encoding throws, for instance on a null
	 * value, the trace is printed and the url comes back with no query, because urlString is only
	 * reassigned after the loop.
	 */
	private static String withUrlSuffix(String urlString,
			Map<String, String> params) {
		if (null != params && params.size() > 0) {
			try {
				Set<Entry<String, String>> entrys = params.entrySet();
				StringBuilder sb = new StringBuilder(urlString);
				if (entrys != null) {
					sb.append("?");
					Iterator<Entry<String, String>> iterator = entrys.iterator();
					Entry<String, String> entryTemp;
					String key, value;
					int count = 0;
					while (iterator.hasNext()) {
						entryTemp = iterator.next();
						// count puts '&' before every pair except the first.
						if (count > 0) {
							sb.append('&');
						}
						count++;
						key = entryTemp.getKey();
						value = entryTemp.getValue();
						NortatorLog.d("key：" + key + "---value:" + value);
						sb.append(key).append('=')
								.append(URLEncoder.encode(value, "UTF-8"));
					}
					urlString = sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return urlString;
	}
}
