package com.nortator.tvmgrserver.wifi;

import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi results for the Wi-Fi screen and its dialogs. WifiReceiver's reports (onScanResults,
 * onWifiEnabled, onWifiDisabled, onPasswordError) are handed on to the screen's methods.
 */
public abstract class ConnectResultListener {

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

	public void onScanResults() {
		onScanResultsAvailable();
	}

	public void onWifiEnabled() {
		onWifiStateChanged(WifiManager.WIFI_STATE_ENABLED);
	}

	public void onWifiDisabled() {
		onWifiStateChanged(WifiManager.WIFI_STATE_DISABLED);
	}

	public void onPasswordError() {
		onConnectFail();
	}
}
