/*
 * Download callback for a package fetched from the app-manager screen. A failure clears
 * pendingOpenStore and closes the loading dialog. Completion sets pendingOpenStore and installs
 * the file quietly when the quiet-install receiver exists and the broadcast permission check
 * passes; otherwise it closes the dialog and uses the normal installer.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.Tools;

final class AppUninstallDownloadListener implements DownloadCallback {
    final AppUninstallFragment fragment;

    AppUninstallDownloadListener(AppUninstallFragment appUninstallFragment) {
        this.fragment = appUninstallFragment;
    }

    @Override
    public final void onDownloadFailed() {
        this.fragment.pendingOpenStore = false;
        this.fragment.dismissLoadingDialog();
    }

    @Override
    public final void onDownloadComplete(String str) {
        this.fragment.pendingOpenStore = true;
        if (QuietInstallHelper.isQuietInstallReceiverAvailable(this.fragment.getActivity())) {
            if (Tools.checkQuietInstallBroadcastPermission()) {
                // The path becomes a file URI and the source is tagged from_app_manager; the
                // dialog is left open on this branch.
                QuietInstallHelper.quietInstall(this.fragment.getActivity(), "file://" + str, "com.nortator.tvos.appstore", "应用商店", "from_app_manager");
                return;
            }
            // A receiver that is present without the permission falls back to the same normal
            // install as no receiver.
            this.fragment.dismissLoadingDialog();
            InstallUtils.normalInstall(this.fragment.getActivity(), str);
            return;
        }
        this.fragment.dismissLoadingDialog();
        InstallUtils.normalInstall(this.fragment.getActivity(), str);
    }
}
