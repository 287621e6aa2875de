package com.nortator.tvmgrserver.utils;

/**
 * 日志工具 (the older name of LogUtil).
 */
public class Logger {
	private static final String TAG = "Logger";

	public static void eLog(String msg) {
		LogUtil.ErrorLog(TAG, msg);
	}

	public static void eLog(String tag, String msg) {
		LogUtil.ErrorLog(tag, msg);
	}

	public static void iLog(String tag, String msg) {
		// Info goes to the debug level, so nothing is written when isDebug is false.
		LogUtil.DebugLog(tag, msg);
	}
}
