package com.nortator.tvmgrserver.utils;

import android.content.Context;

import com.nortator.tvmgrserver.install.QuietInstallHelper;

public class AppConfig {
	public static int getNetworkType(Context context) {
		// Gives the same answer as NetworkUtil.getNetworkType; both forward to WifiUtils.
		return WifiUtils.getNetworkType(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return QuietInstallHelper.isPackageInstalled(context, packageName);
	}
}
