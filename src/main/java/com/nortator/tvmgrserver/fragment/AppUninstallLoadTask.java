/*
 * Loads the installed apps into the fragment's apps field and lets processAppList prepare them. It
 * then sends 100 so AppUninstallHandler builds the pages; apps must be set before processAppList
 * runs.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.launcher.applist.AppListManager;

final class AppUninstallLoadTask implements Runnable {
    final AppUninstallFragment fragment;

    AppUninstallLoadTask(AppUninstallFragment appUninstallFragment) {
        this.fragment = appUninstallFragment;
    }

    @Override
    public final void run() {
        this.fragment.apps = new AppListManager().getInstalledApps();
        this.fragment.processAppList();
        this.fragment.handler.sendEmptyMessage(100);
    }
}
