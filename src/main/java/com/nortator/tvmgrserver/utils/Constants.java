package com.nortator.tvmgrserver.utils;

public class Constants {
	/** 商店版本开关: the store features and the remote-install web server. */
	public static boolean storeFlag = true;
	/** 远程传输文件变化的广播 */
	public static final String REMOTE_SHARE = "com.nortator.tvmgrserver.remote_share";
	public static final String REQUEST_SUCCEED_CODE = "200";
	/**
	 * Both timeouts are 15000 ms, that is 15 seconds.
	 */
	public static final long TIMEOUT_TIME = 15000;
	public static final int TIMEOUT_LOADDATA = 15000;
	/** 缩略图目录 (relative to the SD card) */
	public static final String[] thumbnailDirs = {"DCIM/.thumbnails", "Pictures/.thumbnails", ".thumbnails"};
}
