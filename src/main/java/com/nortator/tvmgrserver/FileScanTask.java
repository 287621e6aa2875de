/*
 * Sets up FileUtils with the activity as its file callback. It lists files under the SD card path,
 * or from FileUtils' own list, records their total size, and then deletes each file.
 */
package com.nortator.tvmgrserver;

import com.nortator.tvmgrserver.utils.FileUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.SDCardUtil;

final class FileScanTask implements Runnable {
	private final LetvCleanActivity activity;

	FileScanTask(LetvCleanActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.fileUtils = new FileUtils(activity.context);
		activity.fileUtils.setIFindFile(activity);
		// 先扫描
		String path = SDCardUtil.getSDCardPath();
		LogUtil.DebugLog("tag", "扫描路径:" + path);
		// Falls back to getFiles when no SD card path is returned; either list must be non-null,
		// because size() is called on it.
		if (path != null) {
			activity.fileList = activity.fileUtils.getFileList(path);
		} else {
			activity.fileList = activity.fileUtils.getFiles();
		}

		int cleanCount = activity.fileList.size();// 记录清理数目
		LogUtil.DebugLog("tag", "文件数量:" + cleanCount);
		if (cleanCount > 0) {
			// The size is taken before deleting, since the files are gone afterwards; with an
			// empty list, initialSize keeps its earlier value.
			activity.initialSize = activity.fileUtils.getFileSize(activity.fileList);
			for (int i = 0; i < activity.fileList.size(); ++i) {
				String file = activity.fileList.get(i);
				activity.fileUtils.delete(file);
			}
		}
	}
}
