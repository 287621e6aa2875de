/*
 * Callback for a replacement download. On completion it dismisses uninstallDialog, records the
 * AppMgr_ReplacedInstall event and starts installing the file. Failure does nothing, so the dialog
 * stays open.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class UninstallInstallListener implements DownloadCallback {
    final UninstallFragment fragment;

    UninstallInstallListener(UninstallFragment uninstallFragment) {
        this.fragment = uninstallFragment;
    }

    @Override
    public final void onDownloadFailed() {
    }

    @Override
    public final void onDownloadComplete(String filePath) {
        this.fragment.uninstallDialog.dismiss();
        StatisticsUtil.onEvent(this.fragment.getActivity(), "AppMgr_ReplacedInstall");
        InstallUtils.installApk(this.fragment.getActivity(), filePath);
    }
}
