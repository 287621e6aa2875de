/*
 * Records the device-wide transmitted and received byte totals as a baseline, then calls
 * loadNetworkApps, then sends message 1000 through the activity's handler.
 */
package com.nortator.tvmgrserver.ui;

import android.net.TrafficStats;

final class TrafficStatsRunnable implements Runnable {
	final NetworkDetailActivity activity;

	TrafficStatsRunnable(NetworkDetailActivity paramNetworkDetailActivity) {
		this.activity = paramNetworkDetailActivity;
	}

	public final void run() {
		activity.lastTxBytes = TrafficStats.getTotalTxBytes();
		activity.lastRxBytes = TrafficStats.getTotalRxBytes();
		activity.loadNetworkApps();
		activity.handler.sendEmptyMessage(1000);
	}
}
