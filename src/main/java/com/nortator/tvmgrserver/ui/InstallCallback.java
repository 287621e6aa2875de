/*
 * Handles the result of an APK download started from the main activity. On failure it clears
 * downloadingFlag and closes the loading dialog. On success it sets downloadingFlag, which
 * PackageChangeReceiver checks when a package is added. It then installs quietly by broadcast if
 * the quiet-install receiver and the broadcast permission are both available, and otherwise closes
 * the dialog and runs a normal install.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.Tools;

final class InstallCallback implements DownloadCallback {
    final MainActivity activity;
    /**
     * Passed to quietInstall next to the downloaded path; only the path given to
     * onDownloadComplete is handed to normalInstall.
     */
    final String apkPath;

    InstallCallback(MainActivity mainactivity, String s) {
        activity = mainactivity;
        apkPath = s;
    }

    @Override
    public final void onDownloadFailed() {
        activity.downloadingFlag = false;
        MainActivity.dismissLoadingDialog(activity);
    }

    @Override
    public final void onDownloadComplete(String s) {
        activity.downloadingFlag = true;
        if (QuietInstallHelper.isQuietInstallReceiverAvailable(activity.context)) {
            if (Tools.checkQuietInstallBroadcastPermission()) {
                QuietInstallHelper.quietInstall(activity.context, (new StringBuilder("file://")).append(s).toString(),
                        "com.nortator.tvos.appstore", "\u793a\u4f8b\u5546\u5e97", apkPath);
            } else {
                MainActivity.dismissLoadingDialog(activity);
                InstallUtils.normalInstall(activity.context, s);
            }
        } else {
            MainActivity.dismissLoadingDialog(activity);
            InstallUtils.normalInstall(activity.context, s);
        }
    }
}
