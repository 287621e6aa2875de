package com.nortator.tvmgrserver.utils;

import android.content.Context;

public class NetworkUtil {
	/** -1 = 无网络 */
	public static int getNetworkType(Context context) {
		// Gives the same answer as AppConfig.getNetworkType.
		return WifiUtils.getNetworkType(context);
	}
}
