package com.nortator.tvmgrserver.utils;

import android.os.Environment;

public class SDCardUtil {
	/**
	 * 外部存储根目录; null when it is not mounted.
	 */
	public static String getSDCardPath() {
		// Read-only mounting does not count as mounted and gives null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}
}
