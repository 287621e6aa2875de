/*
 * After a download completes, calls windowManager.dismiss() and installs the saved APK, but only
 * when the application context is available; failed downloads are ignored.
 */
package com.nortator.tvmgrserver;

import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.utils.InstallUtils;

final class ServiceInstallCallback implements DownloadCallback {
	private final TVManagerService service;

	ServiceInstallCallback(TVManagerService service) {
		this.service = service;
	}

	public final void onDownloadFailed() {

	}

	public final void onDownloadComplete(String savePath) {
		if (service.getApplicationContext() != null) {
			service.windowManager.dismiss();
			InstallUtils.installApk(service.getApplicationContext(), savePath);
		}
	}
}
