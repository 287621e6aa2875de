/*
 * Handles the end of the fragment's app download. On failure it clears waitingForInstall and
 * closes the loading indicator. On success it marks an install as pending and installs the APK.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.Tools;

final class JCZTDownloadCallback implements DownloadCallback {

    final JCZTFragment fragment;

    JCZTDownloadCallback(JCZTFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadFailed() {
        fragment.waitingForInstall = false;
        fragment.dismissLoading();
    }

    @Override
    public final void onDownloadComplete(String appPath) {
        fragment.waitingForInstall = true;
        // Quiet install runs only when its receiver exists and the broadcast permission check
        // passes, and on that path the loading indicator stays open. Otherwise the indicator is
        // closed and the standard installer opens the downloaded path.
        if (QuietInstallHelper.isQuietInstallReceiverAvailable(fragment.getActivity())) {
            if (Tools.checkQuietInstallBroadcastPermission())
                QuietInstallHelper.quietInstall(fragment.getActivity(), "file://" + appPath, "com.nortator.tvos.appstore", "星河商店", "from_install_essential");
            else {
                fragment.dismissLoading();
                InstallUtils.normalInstall(fragment.getActivity(), appPath);
            }
        } else {
            fragment.dismissLoading();
            InstallUtils.normalInstall(fragment.getActivity(), appPath);
        }
    }
}
