package com.nortator.tvmgrserver.wifi;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Listens for supplicant changes while the connector joins the network, then reports the result.
 */
final class ConnectTask implements Runnable {
	final WifiConnector connector;
	final String ssid;
	final String password;
	final WifiConnector.WifiSecurity security;

	ConnectTask(WifiConnector connector, String ssid, String password, WifiConnector.WifiSecurity security) {
		this.connector = connector;
		this.ssid = ssid;
		this.password = password;
		this.security = security;
	}

	@Override
	public final void run() {
		// Registered before connecting so supplicant changes during the attempt reach the
		// receiver. It is unregistered before the callback runs.
		connector.context.registerReceiver(connector.receiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		boolean ok = connector.connectAndWait(ssid, password, security);
		connector.context.unregisterReceiver(connector.receiver);
		// With a null callback the result is dropped.
		if (connector.callback != null) {
			connector.callback.onResult(ok);
		}
	}
}
