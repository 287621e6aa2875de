/*
 * Keeps the activity's appInfoList in step with package installs and removals. On PACKAGE_ADDED it
 * builds an entry for the package, but only if that package has internet permission. On
 * PACKAGE_REMOVED it drops the first entry with that package name. A null list is left untouched
 * in both cases.
 */
package com.nortator.tvmgrserver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.tvmgrserver.entity.AppNetworkInfo;

final class NetworkDetailPackageReceiver extends BroadcastReceiver {
	final NetworkDetailActivity activity;

	NetworkDetailPackageReceiver(NetworkDetailActivity paramNetworkDetailActivity) {
		this.activity = paramNetworkDetailActivity;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		// The package name is the part of the data string after the first colon, up to any next
		// colon, so "package:a.b.c" gives "a.b.c". A string with no colon is used whole.
		if (paramIntent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			String pkgName = paramIntent.getDataString().split(":").length > 1 ? paramIntent
					.getDataString().split(":")[1] : paramIntent
					.getDataString().split(":")[0];
			if (!TextUtils.isEmpty(pkgName) && activity.hasInternetPermission(pkgName)) {
				AppNetworkInfo localAppNetworkInfo = activity.buildAppInfo(pkgName);
				if ((localAppNetworkInfo != null)
						&& (activity.appInfoList != null)) {
					activity.appInfoList.add(localAppNetworkInfo);
				}
			}
		}
		if (paramIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			String pkgName = paramIntent.getDataString().split(":").length > 1 ? paramIntent
					.getDataString().split(":")[1] : paramIntent
					.getDataString().split(":")[0];
			if (!TextUtils.isEmpty(pkgName)) {
				if (activity.appInfoList != null) {
					int i = activity.appInfoList.size();
					// The loop ends either at the first matching entry, which is removed, or when
					// j reaches the size read before the loop. Either way the method returns, so
					// only one entry goes even if duplicates exist.
					for (int j = 0;; j++) {
						if (j< i) {
							if (!pkgName
									.equals(activity.appInfoList.get(j)
												.getPackageName()))
								continue;
							activity.appInfoList.remove(j);
						}
						return;
					}
				}
			}
		}
	}
}
