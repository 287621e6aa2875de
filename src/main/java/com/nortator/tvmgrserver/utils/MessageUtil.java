/*
 * Hands ad event messages to the ad SDK's listener, which is fetched on first use and cached
 * statically; while the SDK supplies none, each call retries the lookup and the message is
 * dropped.
 */
package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.os.Message;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.client.ADEventListener;

public class MessageUtil {
	public static ADEventListener adEventListener = null;

	public static void sendMessage(Context ctx, Message msg) {
		if (adEventListener == null) {
			adEventListener = AdSDKManagerProxy.getInstance(ctx)
					.getAdEventListener();
		}
		if (adEventListener != null) {
			adEventListener.onADEvent(msg);
		}
	}
}
