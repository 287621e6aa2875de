/*
 * Keeps the uninstall screen's app list in step with installs and removals. An added package whose
 * type is "1" has its entries appended, a removed package's matching entries are dropped, and
 * refreshData is called after each change.
 */
package com.nortator.tvmgrserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.util.List;

final class PackageChangeReceiver extends BroadcastReceiver {
	private final LetvUninstallActivity activity;

	PackageChangeReceiver(LetvUninstallActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form "package:a.b", so splitting on ":" gives the name at
			// index 1; a string with no colon is used whole.
			String packageName = intent.getDataString().split(":").length > 1 ? intent
					.getDataString().split(":")[1] : intent.getDataString()
					.split(":")[0];
			AppInfo temp = null;
			if (packageName != null
					&& AppManager.getAppType(packageName).equals("1")) {
				new AppManager(context);
				List<AppInfo> apps = AppManager.getAppEntries(packageName);
				if (apps != null && apps.size() > 0) {
					LogUtil.DebugLog("niodata", "packagename=" + packageName);
					for (int i = 0, size = apps.size(); i < size; i++) {
						temp = apps.get(i);
						if (activity.apps != null)
							activity.apps.add(temp);
					}
				}
			}
			// This runs for every added package, even when nothing was appended to the list.
			LetvUninstallActivity.refreshData(activity, true);
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

			String packageName = intent.getDataString().split(":").length > 1 ? intent
					.getDataString().split(":")[1] : intent.getDataString()
					.split(":")[0];

			// Removes every list entry whose package (getAppName) equals the removed package, updating
			// the count label once per entry.
			if (packageName != null && activity.apps != null
					&& activity.apps.size() > 0) {
				// size is captured once while entries are being removed, so the i < size() check
				// keeps get(i) inside the shrinking list.
				for (int i = 0, size = activity.apps.size(); i < size; i++) {
					if (i < activity.apps.size()
							&& packageName.equals(activity.apps.get(i)
									.getAppName())) {
						activity.apps.remove(activity.apps.get(i));
						LetvUninstallActivity.refreshData(activity, false);
					}
				}
			}
		}
	}
}
