package com.nortator.tvmgrserver.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

/**
 * Drops the current Wi-Fi connection, closes the dialog and reports it to the listener.
 */
final class DisconnectConfirmListener implements View.OnClickListener {
	final WifiDisconnectDialog dialog;

	DisconnectConfirmListener(WifiDisconnectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		((WifiManager) dialog.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).disconnect();
		// The listener hears onDisconnected right after the request, not after the system reports
		// the link down.
		dialog.dismiss();
		if (dialog.listener != null) {
			dialog.listener.onDisconnected();
		}
	}
}
