package com.nortator.tvmgrserver.wifi;

import android.text.TextUtils;
import android.view.View;

/**
 * Joins the network typed into the add-network dialog (WPA when a password is given, else open)
 * and closes the dialog.
 */
final class PasswordConfirmListener implements View.OnClickListener {
	final AddNetworkDialog dialog;

	PasswordConfirmListener(AddNetworkDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String ssid = dialog.ssidInput.getText().toString();
		String password = dialog.passwordInput.getText().toString();
		// An empty SSID skips the connect, but the dialog still closes.
		if (!TextUtils.isEmpty(ssid)) {
			// The callback is null, so the connect result is never reported back to this dialog.
			new WifiConnector(dialog.context, null).connect(ssid, password,
					TextUtils.isEmpty(password) ? WifiConnector.WifiSecurity.OPEN : WifiConnector.WifiSecurity.WPA);
		}
		dialog.dismiss();
	}
}
