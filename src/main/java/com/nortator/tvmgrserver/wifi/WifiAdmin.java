package com.nortator.tvmgrserver.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi helper over WifiManager for the Wi-Fi screen.
 */
public class WifiAdmin {
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;

	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	// 扫描结果(调用者可清空)
	public List<ScanResult> getScanResults() {
		List<ScanResult> results = wifiManager.getScanResults();
		return results == null ? null : new ArrayList<ScanResult>(results);
	}

	// 开始扫描
	public void startScan() {
		wifiManager.startScan();
	}

	// WifiManager.WIFI_STATE_*
	public int getWifiState() {
		return wifiManager.getWifiState();
	}

	// wifi是否已连接
	public boolean isWifiConnected() {
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	// 当前连接的SSID(去掉引号)
	public String getConnectedSsid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null) {
			return "";
		}
		if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	// 打开或关闭wifi
	public void setWifiEnabled(boolean enabled) {
		wifiManager.setWifiEnabled(enabled);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	// 加密类型: 0 无密码, 1 WEP, 2 WPA/WPA2, 3 EAP
	public int getSecurityType(ScanResult scanResult) {
		String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
		if (cap.contains("WEP")) {
			return 1;
		} else if (cap.contains("PSK")) {
			return 2;
		} else if (cap.contains("EAP")) {
			return 3;
		}
		return 0;
	}
}
