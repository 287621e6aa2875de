package com.nortator.tvmgrserver.wifi;

import android.os.Handler;
import android.os.Message;

/**
 * Connection result of the connecting dialog: 1 = connected, anything else = failed. Stops the
 * spinner, closes the dialog and reports to the listener.
 */
final class DialogHandler extends Handler {
	final WifiConnectingDialog dialog;

	DialogHandler(WifiConnectingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A null loadingView skips only the animation step. Closing and reporting still happen.
		if (dialog.loadingView != null) {
			dialog.loadingView.clearAnimation();
		}
		// Checked so that a dialog already closed is not dismissed again.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (dialog.listener != null) {
			if (msg.what == 1) {
				dialog.listener.onConnected();
			} else {
				dialog.listener.onConnectFail();
			}
		}
	}
}
