package com.nortator.tvmgrserver.utils;

import android.util.Log;

/**
 * 日志工具: the app's one logger.
 */
public class LogUtil {
	public static boolean isDebug = true;

	public static void DebugLog(String tag, String msg) {
		if (isDebug) {
			// valueOf stops a null message from throwing; it is logged as "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void ErrorLog(String tag, String msg) {
		// Errors are logged even when isDebug is false.
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		DebugLog(tag, msg);
	}

	public static void log(String tag, String msg) {
		DebugLog(tag, msg);
	}
}
