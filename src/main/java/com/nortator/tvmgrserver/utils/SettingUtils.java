package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.tvmgrserver.TVMgrApplication;

public class SettingUtils {
	private static SettingUtils instance;
	private final SharedPreferences prefs;

	private SettingUtils() {
		// TVMgrApplication.appContext must be set before the first getInstance call.
		prefs = TVMgrApplication.appContext.getSharedPreferences("nortator_settings", Context.MODE_PRIVATE);
	}

	/**
	 * synchronized, so two threads can't each create an instance.
	 */
	public static synchronized SettingUtils getInstance() {
		if (instance == null) {
			instance = new SettingUtils();
		}
		return instance;
	}

	/** 是否已为该包发起过安装 */
	public boolean getAppInstallFlag(String pkg) {
		return prefs.getBoolean("install_" + pkg, false);
	}

	public void setAppInstallFlag(String pkg, boolean flag) {
		// apply writes to disk in the background; the new value can be read at once.
		prefs.edit().putBoolean("install_" + pkg, flag).apply();
	}

	public boolean getFIRST_UNINSTALL_APP() {
		// true until it is first set.
		return prefs.getBoolean("first_uninstall_app", true);
	}

	public void setFIRST_UNINSTALL_APP(boolean first) {
		prefs.edit().putBoolean("first_uninstall_app", first).apply();
	}

	public long getShowBoxLastTime() {
		// 0 when no time has been stored.
		return prefs.getLong("show_box_last_time", 0);
	}

	public void setShowBoxLastTime(long time) {
		prefs.edit().putLong("show_box_last_time", time).apply();
	}
}
