/*
 * Loads the installed apps into appList and lets processAppList prepare them. It then sends 100 so
 * UninstallHandler calls setupList; appList must be set before processAppList runs.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.launcher.applist.AppListManager;

final class UninstallLoadTask implements Runnable {
    final UninstallFragment fragment;

    UninstallLoadTask(UninstallFragment uninstallFragment) {
        this.fragment = uninstallFragment;
    }

    @Override
    public final void run() {
        this.fragment.appList = new AppListManager().getInstalledApps();
        this.fragment.processAppList();
        this.fragment.handler.sendEmptyMessage(100);
    }
}
