package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortator.tvmgrserver.install.QuietInstallHelper;

import java.io.File;

public class InstallUtils {

	/** The vendor's quiet-install key: this build holds none. */
	public static String getSecretKey(Context context) {
		return "";
	}

	public static boolean quietInstall(Context context, String path, String packageName, String appName) {
		return QuietInstallHelper.quietInstall(context, path, packageName, appName, context.getPackageName());
	}

	/** 普通安装: the system installer. */
	public static void normalInstall(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkPath.startsWith("file://") ? apkPath.substring(7) : apkPath)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 安装: quietly where the vendor's installer allows it, else the system installer. */
	public static void installApk(Context context, String apkPath) {
		// The quiet install is tried only when the permission check passes. If the check fails or
		// quietInstall returns false, the system installer opens.
		if (!Tools.checkQuietInstallBroadcastPermission()
				|| !quietInstall(context, "file://" + apkPath, null, null)) {
			normalInstall(context, apkPath);
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return QuietInstallHelper.isPackageInstalled(context, packageName);
	}
}
