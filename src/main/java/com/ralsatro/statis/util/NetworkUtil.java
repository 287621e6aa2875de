/*
 * Reads network hardware addresses and connection state. The wifi address comes from WifiManager
 * through the application context held by Statis. The wired and wlan0 addresses are read by
 * running cat on the interface's sysfs address file and taking its standard output. isConnected
 * checks the currently active network through ConnectivityManager.
 */
package com.ralsatro.statis.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralsatro.statis.Statis;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public final class NetworkUtil {

    public static String getWifiMacAddress() {
        WifiManager wifiManager = (WifiManager) Statis.getAppContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;

        if (wifiManager != null) {
            info = wifiManager.getConnectionInfo();
        }

        // Null when the wifi service or its connection info is unavailable; otherwise whatever
        // WifiInfo reports, which Common.init then normalizes.
        return (info != null) ? info.getMacAddress() : null;
    }

    /**
     * 读取eth0的地址文件获取有线网卡MAC地址
     */
    public static String getEth0MacAddress() {
        String result = null;

        Process process = null;
        String str = "";

        LineNumberReader liReader = null;
        try {
            // If the file is missing, cat writes only to its error stream, which is not read here,
            // so standard output is empty and the method returns null; a failed exec also returns
            // null.
            process = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
            InputStreamReader isReader = new InputStreamReader(process.getInputStream());
            liReader = new LineNumberReader(isReader);
            // Reads to the end of output and keeps the last non-null line, trimmed, so a one-line
            // address file yields that line.
            while (str != null) {
                str = liReader.readLine();
                if (str != null) {
                    result = str.trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (liReader != null) {
                    liReader.close();
                }
            } catch (IOException e) {

            }
        }
        return result;
    }

    public static String getWan0MacAddress() {
        String result = null;

        Process process = null;
        String str = "";

        LineNumberReader liReader = null;
        try {
            // Same procedure as getEth0MacAddress but for the wlan0 interface; Common.init uses it
            // only when WifiManager gives null.
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader isReader = new InputStreamReader(process.getInputStream());
            liReader = new LineNumberReader(isReader);
            while (str != null) {
                str = liReader.readLine();
                if (str != null) {
                    result = str.trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (liReader != null) {
                    liReader.close();
                }
            } catch (IOException e) {

            }
        }
        return result;
    }

    /**
     * 判断网络是否已连接
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Statis.getAppContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as disconnected; a
        // network that exists but is not yet connected also returns false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
