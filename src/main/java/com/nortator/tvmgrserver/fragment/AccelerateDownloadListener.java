/*
 * Download callback for a package fetched from the accelerate screen. A failure clears
 * waitingInstall and hides the loading view. Completion sets waitingInstall and installs the file
 * quietly when the quiet-install receiver exists and the broadcast permission check passes; in
 * every other case it hides the loading view and uses the normal installer.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.Tools;

final class AccelerateDownloadListener implements DownloadCallback {
    final AccelerateFragment fragment;

    AccelerateDownloadListener(AccelerateFragment accelerateFragment) {
        this.fragment = accelerateFragment;
    }

    @Override
    public final void onDownloadFailed() {
        this.fragment.waitingInstall = false;
        this.fragment.dismissLoading();
    }

    @Override
    public final void onDownloadComplete(String str) {
        this.fragment.waitingInstall = true;
        if (QuietInstallHelper.isQuietInstallReceiverAvailable(this.fragment.getActivity())) {
            if (Tools.checkQuietInstallBroadcastPermission()) {
                // The path is turned into a file URI and the call tags its source; the loading
                // view is left showing on this branch.
                QuietInstallHelper.quietInstall(this.fragment.getActivity(), "file://" + str, "com.nortator.tvos.appstore", "应用商店", "from_akey_accelerate");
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
