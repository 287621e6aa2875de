package com.nortator.tvmgrserver.download;

public interface DownloadCallback {
	/**
	 * apkPath is the file that was written; a failure carries no reason.
	 */
	void onDownloadComplete(String apkPath);

	void onDownloadFailed();
}
