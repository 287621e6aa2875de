/*
 * Download callback for the uninstall screen. Failure clears waitingForAppStore and hides the
 * loading view. Completion sets waitingForAppStore and installs quietly when the quiet-install
 * receiver exists and the permission check passes; otherwise it hides the loading view and uses
 * the normal installer.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.Tools;

final class UninstallDownloadListener implements DownloadCallback {
    final UninstallFragment fragment;

    UninstallDownloadListener(UninstallFragment uninstallFragment) {
        this.fragment = uninstallFragment;
    }

    @Override
    public final void onDownloadFailed() {
        this.fragment.waitingForAppStore = false;
        this.fragment.dismissLoading();
    }

    @Override
    public final void onDownloadComplete(String str) {
        this.fragment.waitingForAppStore = true;
        if (QuietInstallHelper.isQuietInstallReceiverAvailable(this.fragment.getActivity())) {
            if (Tools.checkQuietInstallBroadcastPermission()) {
                // The path becomes a file URI and the source is tagged from_app_manager; loading
                // stays visible on this branch.
                QuietInstallHelper.quietInstall(this.fragment.getActivity(), "file://" + str, "com.nortator.tvos.appstore", "应用商店", "from_app_manager");
                return;
            }
            // A receiver that is present without the permission falls back to the same normal
            // install as no receiver.
            this.fragment.dismissLoading();
            InstallUtils.normalInstall(this.fragment.getActivity(), str);
            return;
        }
        this.fragment.dismissLoading();
        InstallUtils.normalInstall(this.fragment.getActivity(), str);
    }
}
