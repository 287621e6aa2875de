package com.nortator.tvmgrserver.utils;

import android.os.Handler;

/**
 * Asks a handler for a progress update every interval, on the handler's own thread, until the
 * handler removes its callbacks.
 */
public class ProgressRequester implements Runnable {
	public static final int MSG_PROGRESS = 1234;
	private Handler handler;
	private int interval;

	public void request(int interval, Handler handler) {
		this.interval = interval;
		this.handler = handler;
		// The first message comes after one interval, not at once. Calling request twice starts a
		// second loop.
		handler.postDelayed(this, interval);
	}

	public void run() {
		handler.sendEmptyMessage(MSG_PROGRESS);
		// Reposts itself, so it keeps running until the handler removes this callback.
		handler.postDelayed(this, interval);
	}
}
