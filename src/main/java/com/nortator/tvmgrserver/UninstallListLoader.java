/*
 * Loads all user apps, sorts them in place, then posts 100 so UninstallHandler shows the sorted
 * list.
 */
package com.nortator.tvmgrserver;

final class UninstallListLoader implements Runnable {
	private final LetvUninstallActivity activity;

	UninstallListLoader(LetvUninstallActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.apps = activity.appLoader.getAllUserApps();
		activity.appLoader.sortApps(activity.apps);
		activity.handler.sendEmptyMessage(100);
	}
}
