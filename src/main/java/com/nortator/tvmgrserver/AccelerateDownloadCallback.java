package com.nortator.tvmgrserver;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.InstallUtils;

/**
 * Installs the downloaded store app, silently when the quiet-install receiver exists, otherwise
 * through the normal installer.
 */
final class AccelerateDownloadCallback implements DownloadCallback {
	private final LetvAccelerateActivity _this;

	AccelerateDownloadCallback(LetvAccelerateActivity receiver) {
		_this = receiver;
	}

	public final void onDownloadFailed() {
		_this.waitingForInstall = false;
		LetvAccelerateActivity.dismissDownloadDialog(_this);
	}

	public final void onDownloadComplete(String savePath) {
		// On the quiet path the download dialog stays open; only the normal path dismisses it
		// here.
		if (QuietInstallHelper
				.isQuietInstallReceiverAvailable(_this.context)) {
			_this.waitingForInstall = true;
			QuietInstallHelper.quietInstall(_this.context,
					"file://" + savePath, "com.nortator.tvos.appstore", "示例商店",
					"from_letv_accelerate");
		} else {
			_this.waitingForInstall = true;
			LetvAccelerateActivity.dismissDownloadDialog(_this);
			InstallUtils.normalInstall(_this.context, savePath);
		}

	}
}
