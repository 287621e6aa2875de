/*
 * On a click, moves the focus frame to the item and starts uninstalling the app at that position.
 */
package com.nortator.tvmgrserver;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.utils.UninstallUtils;

final class UninstallItemClickListener implements AdapterView.OnItemClickListener {
	private final LetvUninstallActivity activity;

	UninstallItemClickListener(LetvUninstallActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LetvUninstallActivity.moveFocus(activity, view, position);
		// position indexes activity.apps directly, so the list must stay in the same order as the
		// adapter's rows.
		AppInfo temp = activity.apps.get(position);
		// getAppName() holds the package name, as the removal branch of PackageChangeReceiver
		// compares it.
		UninstallUtils.uninstall(activity.context, temp.getAppName());
	}
}
