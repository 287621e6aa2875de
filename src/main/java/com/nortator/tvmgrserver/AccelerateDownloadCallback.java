/*
 * Handles the end of the app store download. On failure it clears the install-wait flag and closes
 * the dialog. On success it marks the activity as waiting for the install, then installs either
 * quietly through a receiver or through the normal installer.
 */
package com.nortator.tvmgrserver;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;

final class AccelerateDownloadCallback implements DownloadCallback {
	private final LetvAccelerateActivity activity;

	AccelerateDownloadCallback(LetvAccelerateActivity activity) {
		this.activity = activity;
	}

	public final void onDownloadFailed() {
		activity.waitingForInstall = false;
		LetvAccelerateActivity.dismissDownloadDialog(activity);
	}

	public final void onDownloadComplete(String savePath) {
		if (QuietInstallHelper
				.isQuietInstallReceiverAvailable(activity.context)) {
			activity.waitingForInstall = true;
			QuietInstallHelper.quietInstall(activity.context,
					"file://" + savePath, "com.nortator.tvos.appstore", "示例商店",
					"from_letv_accelerate");
		} else {
			activity.waitingForInstall = true;
			LetvAccelerateActivity.dismissDownloadDialog(activity);
			InstallUtils.normalInstall(activity.context, savePath);
		}

	}
}
