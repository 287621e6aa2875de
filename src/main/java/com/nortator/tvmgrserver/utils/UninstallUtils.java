/*
 * Helpers that start uninstalling a package in three ways. The first opens the system delete
 * screen after checking that the package is installed, the second opens it with no check, and the
 * third sends a broadcast to the package installer. checkAppIsExist is the shared existence test
 * that uninstall relies on. Every path catches exceptions and prints them, so callers get no
 * failure result.
 */
package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 
 * @ClassName: UninstallUtils
 * @Description: 卸载相关工具类
 * 
 */
public class UninstallUtils {

	/**
	 * @param context
	 * @param packageName
	 */
	public static void uninstall(Context context, String packageName) {
		// A package the PackageManager cannot find is silently ignored, so no activity starts for
		// a name that is not installed.
		if (checkAppIsExist(context, packageName)) {
			try {
				Uri packageUri = Uri.parse("package:" + packageName);
				final Intent delIntent = new Intent(Intent.ACTION_DELETE,
						packageUri);
				delIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// NEW_TASK is required when the context is not an Activity, for example a Service;
				// without it startActivity throws, and the catch below would swallow the error.
				delIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(delIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false for null or "" without querying the PackageManager, and false when the lookup
	 * throws NameNotFoundException.
	 */
	public static boolean checkAppIsExist(Context context, String packageName) {
		boolean isExist = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				// The GET_UNINSTALLED_PACKAGES flag also finds packages that were removed but kept
				// their data, so such packages count as existing here.
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				isExist = true;
			} catch (PackageManager.NameNotFoundException e) {
				isExist = false;
			}
		}
		return isExist;
	}

	/**
	 * @Description 普通卸载APP
	 * @param context
	 * @param packageName
	 * @return void
	 */
	public static void normalUninstallApp(Context context, String packageName) {

		try {
			// Unlike uninstall, there is no installed check here, so the delete screen opens even
			// for an unknown package name.
			if (context == null || TextUtils.isEmpty(packageName)) {
				return;
			}

			Intent uninstallIntent = new Intent();
			uninstallIntent.setAction(Intent.ACTION_DELETE);
			uninstallIntent.setData(Uri.parse("package:" + packageName));
			context.startActivity(uninstallIntent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Description 静默卸载APP
	 * @param context
	 * @param packageName
	 * @return void
	 */
	public static void quietUninstallApp(Context context, String packageName) {

		try {
			if (context == null || TextUtils.isEmpty(packageName)) {
				return;
			}

			final String UNINSTALL_PACKAGE_QUIET = "android.intent.action.UNINSTALL_PACKAGE_QUIET";
			final String INSTALL_PACKAGE_NAME = "INSTALL_PACKAGE_NAME";
			final String CLIENT_NAME = "CLIENT_NAME";
			final String SECRET_KEY = "SECRET_KEY";

			// The request goes out as a broadcast limited to "com.android.packageinstaller". The
			// result is not returned, so this method ends as soon as the broadcast is sent.
			Intent uninstallIntent = new Intent(UNINSTALL_PACKAGE_QUIET);
			uninstallIntent.setPackage("com.android.packageinstaller");
			uninstallIntent.putExtra(INSTALL_PACKAGE_NAME, packageName);
			uninstallIntent.putExtra(CLIENT_NAME, context.getPackageName());
			// The value stored under SECRET_KEY comes from InstallUtils.getSecretKey for this
			// context.
			uninstallIntent.putExtra(SECRET_KEY,
					InstallUtils.getSecretKey(context));
			context.sendBroadcast(uninstallIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
