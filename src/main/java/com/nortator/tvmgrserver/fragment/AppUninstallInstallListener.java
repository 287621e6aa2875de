/*
 * Callback for a replacement download. On completion it dismisses upgradeDialog, records the
 * AppMgr_ReplacedInstall event and starts installing the file. Failure does nothing, so the dialog
 * stays open.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class AppUninstallInstallListener implements DownloadCallback {
    final AppUninstallFragment fragment;

    AppUninstallInstallListener(AppUninstallFragment appUninstallFragment) {
        this.fragment = appUninstallFragment;
    }

    @Override
    public final void onDownloadFailed() {
    }

    @Override
    public final void onDownloadComplete(String filePath) {
        this.fragment.upgradeDialog.dismiss();
        StatisticsUtil.onEvent(this.fragment.getActivity(), "AppMgr_ReplacedInstall");
        InstallUtils.installApk(this.fragment.getActivity(), filePath);
    }
}
