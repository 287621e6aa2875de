/*
 * Maps message codes to NetworkDetailActivity calls on the handler's looper. Code 1000 shows the
 * traffic list and 1001 refreshes the traffic figures, while any other code is ignored.
 * TrafficStatsRunnable sends 1000 through the activity's handler after loading the apps.
 */
package com.nortator.tvmgrserver.ui;

import android.os.Handler;
import android.os.Message;

final class NetworkDetailHandler extends Handler {
	final NetworkDetailActivity activity;

	NetworkDetailHandler(NetworkDetailActivity paramNetworkDetailActivity) {
		this.activity = paramNetworkDetailActivity;
	}

	public final void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		switch (paramMessage.what) {
		case 1000:
			activity.showTrafficList();
			break;
		case 1001:
			activity.refreshTraffic();
		default:
			break;
		}
	}
}
