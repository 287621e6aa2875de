package com.nortator.tvmgrserver.utils;

import android.content.Context;

import com.nortator.tvmgrserver.install.QuietInstallHelper;

public class PackageUtil {
	public static boolean isInstalled(Context context, String packageName) {
		return QuietInstallHelper.isPackageInstalled(context, packageName);
	}
}
