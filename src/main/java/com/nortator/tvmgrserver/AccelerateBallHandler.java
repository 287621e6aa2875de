package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the accelerate ball: 1111 (clean done) plays the result animation, 1112 closes the screen.
 */
final class AccelerateBallHandler extends Handler {
	private final AccelerateBallActivity activity;

	AccelerateBallHandler(AccelerateBallActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1111:
			AccelerateBallActivity.startResultAnimation(activity);
			break;
		case 1112:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
