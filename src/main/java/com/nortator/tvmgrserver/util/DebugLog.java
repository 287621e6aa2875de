package com.nortator.tvmgrserver.util;

import com.nortator.tvmgrserver.utils.LogUtil;

/**
 * Log helper of the clean package; writes through the app's one logger.
 */
public class DebugLog {
	public static void log(String tag, String msg) {
		// Goes through LogUtil.DebugLog, so nothing is written when isDebug is false.
		LogUtil.DebugLog(tag, msg);
	}
}
