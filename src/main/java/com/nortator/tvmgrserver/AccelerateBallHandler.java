package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the accelerate ball: 1111 (clean done) plays the result animation, 1112 closes the screen.
 */
final class AccelerateBallHandler extends Handler {
	/**
	 * Held strongly, so pending messages keep the activity alive until they are handled.
	 */
	private final AccelerateBallActivity _this;

	AccelerateBallHandler(AccelerateBallActivity receiver) {
		super();
		_this = receiver;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1111:
			AccelerateBallActivity.startResultAnimation(_this);
			break;
		case 1112:
			_this.finish();
			break;
		// Any other code is ignored.
		default:
			break;
		}
	}
}
