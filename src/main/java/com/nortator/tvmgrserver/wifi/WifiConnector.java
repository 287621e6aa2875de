/*
 * Joins a Wi-Fi network on a background thread and reports the outcome through a ConnectCallback.
 * connect starts a thread running ConnectTask, and connectAndWait adds a configuration, enables it
 * and then blocks on a condition for up to 20 seconds. On each supplicant state change, the inner
 * receiver checks whether the current connection matches the stored networkId and has reached
 * COMPLETED; if so, it sets connected and wakes the waiter. Both sides read and write connected
 * and networkId under the same lock.
 */
package com.nortator.tvmgrserver.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WifiConnector {
	private boolean connected = false;
	/**
	 * Holds -1 until a network is added, and addNetwork also returns -1 when it fails.
	 */
	private int networkId = -1;
	Context context;
	private Lock lock;
	private Condition condition;
	private static final int TIMEOUT_SECONDS = 20;
	WifiManager wifiManager;
	WiFiConncetReceiver receiver;
	ConnectCallback callback;

	public interface ConnectCallback {
		public void onResult(boolean isOK);
	}

	public static enum WifiSecurity {
		OPEN, WEP, WPA, WPA2
	};

	public WifiConnector(Context context, ConnectCallback callback) {
		this.context = context;
		lock = new ReentrantLock();
		condition = lock.newCondition();
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		receiver = new WiFiConncetReceiver();
		this.callback = callback;
	}

	public void connect(String ssid, String password, WifiSecurity security) {
		Thread connectThread = new Thread(new ConnectTask(this, ssid, password, security));
		connectThread.start();
	}

	/**
	 * Blocks the calling thread for up to 20 seconds, so it must not run on the main thread.
	 * Returns true only if the completion broadcast arrives before the timeout.
	 */
	protected boolean connectAndWait(String SSID, String password, WifiSecurity security) {
		WifiConfiguration config = new WifiConfiguration();
		// The configuration expects the SSID wrapped in double quotes, so MyNet becomes "MyNet".
		config.SSID = "\"" + SSID + "\"";

		// A null or empty password configures an open network with KeyMgmt.NONE. Otherwise WEP
		// uses key slot 0, and every other security value, OPEN included, is treated as a WPA
		// pre-shared key.
		if (password != null && !"".equals(password)) {
			if (security == WifiSecurity.WEP) { // WEP
				config.wepKeys[0] = "\"" + password + "\"";
				config.wepTxKeyIndex = 0;
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else { // WPA
				config.preSharedKey = "\"" + password + "\"";
			}
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		config.status = WifiConfiguration.Status.ENABLED;
		networkId = wifiManager.addNetwork(config);
		lock.lock();
		// Resetting under the lock clears any true left over from an earlier attempt before this
		// one waits.
		connected = false;
		if (!wifiManager.enableNetwork(networkId, true)) {
			lock.unlock();
			return false;
		}
		try {
			// await releases the lock while waiting, which lets the receiver take it and signal.
			// It returns on that signal or after 20 seconds, and connected tells which of the two
			// happened.
			condition.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		lock.unlock();
		return connected;
	}

	protected class WiFiConncetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				lock.lock();
				WifiInfo info = wifiManager.getConnectionInfo();
				// Both checks must pass, so a COMPLETED state for a different network is ignored.
				if (info.getNetworkId() == networkId && info.getSupplicantState() == SupplicantState.COMPLETED) {
					connected = true;
					condition.signalAll();
				}
				lock.unlock();
			}
		}
	}
}
