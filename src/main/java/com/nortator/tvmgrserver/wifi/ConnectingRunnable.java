package com.nortator.tvmgrserver.wifi;

/**
 * Joins the dialog's network (no password) and posts the result to the dialog's handler.
 */
final class ConnectingRunnable implements Runnable, WifiConnector.ConnectCallback {
	final WifiConnectingDialog dialog;

	ConnectingRunnable(WifiConnectingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// The task runs on this thread, not a new one. This object is also the task's callback.
		new ConnectTask(new WifiConnector(dialog.context, this), dialog.ssid, null, WifiConnector.WifiSecurity.OPEN).run();
	}

	@Override
	public final void onResult(boolean isOK) {
		// 1 means connected and 0 means failed, as DialogHandler reads msg.what.
		dialog.handler.sendEmptyMessage(isOK ? 1 : 0);
	}
}
