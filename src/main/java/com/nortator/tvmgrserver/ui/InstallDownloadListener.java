/*
 * Continues the start screen's flow after a package download. On completion it sets
 * waitingForStoreInstall and installs the file. The quiet install through QuietInstallHelper is
 * used when its receiver exists and the broadcast permission check passes; otherwise the loading
 * dialog is closed and the normal installer runs. On failure it clears the flag and closes the
 * dialog.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.Tools;

final class InstallDownloadListener implements DownloadCallback {
    final AppStartActivity activity;
    InstallDownloadListener(AppStartActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onDownloadComplete(String apkPath) {
        this.activity.waitingForStoreInstall = true;
        if(QuietInstallHelper.isQuietInstallReceiverAvailable(this.activity)) {
            if(Tools.checkQuietInstallBroadcastPermission()) {
                // The loading dialog stays open on this path, unlike both normal install paths,
                // and the path is passed as a file URI.
                QuietInstallHelper.quietInstall(this.activity, "file://" + apkPath, "com.nortator.tvos.appstore", "示例商店", "from_install_essential");
            }
            else {
                AppStartActivity.dismissLoadingDialog(this.activity);
                InstallUtils.normalInstall(this.activity, apkPath);
            }

            return;
        }

        AppStartActivity.dismissLoadingDialog(this.activity);
        InstallUtils.normalInstall(this.activity, apkPath);
    }

    public final void onDownloadFailed() {
        this.activity.waitingForStoreInstall = false;
        AppStartActivity.dismissLoadingDialog(this.activity);
    }
}
