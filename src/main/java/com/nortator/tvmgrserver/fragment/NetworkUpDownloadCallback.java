/*
 * Handles the result of the store download started from the network boost screen. On success it
 * sets waitingForStore and installs the file: quietly when both a quiet-install receiver and the
 * broadcast permission are present, and by the normal installer otherwise. On failure it clears
 * the flag and closes the loading indicator.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.Tools;

final class NetworkUpDownloadCallback implements DownloadCallback {
    final NetworkUpSpeedFragment fragment;

    NetworkUpDownloadCallback(final NetworkUpSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadComplete(final String s) {
        // Set before an install path is chosen, so it is true on all three branches.
        this.fragment.waitingForStore = true;
        if (QuietInstallHelper.isQuietInstallReceiverAvailable(this.fragment.getActivity())) {
            if (Tools.checkQuietInstallBroadcastPermission()) {
                QuietInstallHelper.quietInstall(this.fragment.getActivity(), "file://" + s, "com.nortator.tvos.appstore", "\u793a\u4f8b\u5546\u5e97", "from_network_up");
            }
            else {
                this.fragment.dismissLoading();
                InstallUtils.normalInstall(this.fragment.getActivity(), s);
            }
        }
        else {
            this.fragment.dismissLoading();
            InstallUtils.normalInstall(this.fragment.getActivity(), s);
        }
    }

    @Override
    public final void onDownloadFailed() {
        this.fragment.waitingForStore = false;
        this.fragment.dismissLoading();
    }
}
