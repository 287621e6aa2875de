package com.nortator.tvmgrserver.wifi;

import android.view.View;

/**
 * Closes the disconnect dialog and keeps the connection.
 */
final class DisconnectCancelListener implements View.OnClickListener {
	final WifiDisconnectDialog dialog;

	DisconnectCancelListener(WifiDisconnectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// No disconnect call and no listener callback, so the current connection stays.
		dialog.dismiss();
	}
}
