/*
 * Reads string meta-data from this application's own manifest. The class loads one instance
 * eagerly, and building it copies the "UMENG_CHANNEL" value into the static channelName. The
 * two-argument lookup returns null for a missing context, empty key, missing bundle or unknown
 * package. The three-argument form turns that null into a caller-supplied default.
 */
package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.tvmgrserver.TVMgrApplication;

/**
 * 
 * @ClassName: XmlMetaDataUtil
 * @Description: 主要用来读Mainfest里的meta-data
 * 
 */
public class XmlMetaDataUtil {

	/**
	 * Built during class initialization, so the first use of any static member reads
	 * TVMgrApplication.appContext. If that context is still null at that moment, channelName stays
	 * null.
	 */
	private static XmlMetaDataUtil xmlMetaDataUtil = new XmlMetaDataUtil();
	public static String channelName;

	private XmlMetaDataUtil() {
		channelName = getMetaDataValue(TVMgrApplication.appContext,
				"UMENG_CHANNEL");
	}

	public static XmlMetaDataUtil getInstance() {
		return xmlMetaDataUtil;
	}

	public static String getMetaDataValue(Context context, String mataDataKey) {
		String mataDataValue = null;

		try {
			if (context != null && !TextUtils.isEmpty(mataDataKey)) {
				PackageManager pm = context.getPackageManager();
				if (pm != null) {
					ApplicationInfo ai = pm.getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
					if (ai != null) {
						Bundle bundle = ai.metaData;
						if (bundle != null) {
							// Bundle.getString returns null when the key is absent or holds a
							// non-String value, so numeric meta-data comes back as null.
							mataDataValue = bundle.getString(mataDataKey);
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return mataDataValue;
	}

	/**
	 * 
	 * @Description 获取metadata里的数值
	 * @param context
	 * @param metaDataKey
	 * @param defaultValue
	 * @return
	 */
	public static String getMetaDataValue(Context context, String metaDataKey,
			String defaultValue) {
		String metaDataValue = getMetaDataValue(context, metaDataKey);
		// Only null is replaced: an empty string found in the manifest is returned as is.
		if (null == metaDataValue) {
			return defaultValue;
		}
		return metaDataValue;
	}

}
