package com.nortator.tvmgrserver.wifi;

import android.net.NetworkInfo;

/**
 * Wi-Fi results for the Wi-Fi screen and its dialogs, reported by WifiReceiver.
 */
public abstract class ConnectResultListener {

	/**
	 * Every callback defaults to doing nothing, so a subclass overrides only the results it
	 * handles.
	 */
	public void onConnectFail() {
	}

	public void onConnected() {
	}

	public void onDisconnected() {
	}

	public void onFindFailure() {
	}

	public void onFindSuccess() {
	}

	public void onScanResultsAvailable() {
	}

	public void onStateChanged(NetworkInfo.DetailedState state) {
	}

	public void onWifiStateChanged(int state) {
	}
}
