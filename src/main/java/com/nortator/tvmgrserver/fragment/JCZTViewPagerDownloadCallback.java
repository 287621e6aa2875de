/*
 * Handles the end of the pager fragment's app download. Failure clears appStoreInstalled and
 * closes the loading dialog. Success sets that flag and installs the downloaded APK.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.Tools;

final class JCZTViewPagerDownloadCallback implements DownloadCallback {

    final JCZTViewPagerFragment fragment;

    JCZTViewPagerDownloadCallback(JCZTViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadFailed() {
        fragment.appStoreInstalled = false;
        fragment.dismissLoadingDialog();
    }

    @Override
    public final void onDownloadComplete(String appPath) {
        fragment.appStoreInstalled = true;
        // Quiet install is used only when its receiver is available and the broadcast permission
        // check passes, and the loading dialog then stays open. In every other case the dialog is
        // closed and the standard installer gets the file path.
        if (QuietInstallHelper.isQuietInstallReceiverAvailable(fragment.getActivity())) {
            if (Tools.checkQuietInstallBroadcastPermission())
                QuietInstallHelper.quietInstall(fragment.getActivity(), "file://" + appPath, "com.nortator.tvos.appstore", "星河商店", "from_install_essential");
            else {
                fragment.dismissLoadingDialog();
                InstallUtils.normalInstall(fragment.getActivity(), appPath);
            }
        } else {
            fragment.dismissLoadingDialog();
            InstallUtils.normalInstall(fragment.getActivity(), appPath);
        }
    }
}
