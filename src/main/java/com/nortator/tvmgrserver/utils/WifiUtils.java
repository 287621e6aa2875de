package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiUtils {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Connected means usable right now. isNetworkAvailable below only asks whether a
		// connection is possible.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	public static boolean isCMWAP(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only mobile networks whose extra info is the cmwap APN name match, ignoring case.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	/** ConnectivityManager.TYPE_*, -1 = 无网络 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A network that exists but is not connected also gives -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static String getWifiName(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		// The SSID may come wrapped in double quotes, and every quote is removed. No Wi-Fi service
		// or no SSID gives an empty string.
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				Enumeration<InetAddress> inet = en.nextElement().getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					// The first private (site-local) address wins, e.g. 192.168.1.5. Public
					// addresses are never returned. The method gives null when nothing matches or
					// the enumeration fails.
					if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress() && ip.isSiteLocalAddress()) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
