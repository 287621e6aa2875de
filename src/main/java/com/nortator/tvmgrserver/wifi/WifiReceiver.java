/*
 * Turns system Wi-Fi broadcasts about scan results, network state, Wi-Fi on/off and supplicant
 * state into log lines and calls on one optional ConnectResultListener. The listener lives in a
 * single field set by setListener, and every callback checks it for null first, so broadcasts that
 * arrive before a listener is set are only printed. One broadcast can produce more than one
 * callback: a network-state change always reports its detailed state and may then also report
 * connected or disconnected.
 */
package com.nortator.tvmgrserver.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi状态监听器
 *
 */
public class WifiReceiver extends BroadcastReceiver {

    /**
     * Null until setListener is called; while null, every branch below still logs but notifies no
     * one.
     */
    private ConnectResultListener listener;

    /**
     * Dispatches by action; network state changes also pass the detailed state on, and supplicant
     * changes can also report a password error.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 搜索结果
        if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            // 调用刷新方法
            if (listener != null) {
                listener.onScanResultsAvailable();
            }
            System.out.println("扫描完成");
        }
        // 信号强度变化
        else if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
        }
        // 网络状态变化
        else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            System.out.println("网络状态改变");
            // The detailed state goes to the listener for every network-state broadcast, before
            // the coarse state check below, so a listener sees CONNECTING-type steps here even
            // though only connected and disconnected get their own callbacks.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (listener != null) {
                listener.onStateChanged(info.getDetailedState());
            }
            // Beyond the detailed state, only DISCONNECTED and CONNECTED are reported; intermediate
            // states such as CONNECTING are not.
            if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                System.out.println("wifi网络连接断开");
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
            // 连接成功
            else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                // The connection info is fetched here only to print the SSID; the listener gets no
                // network details.
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                System.out.println("连接到网络 " + wifiInfo.getSSID());
                if (listener != null) {
                    listener.onConnected();
                }
            }
        }
        // wifi打开与否
        else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra defaults to WIFI_STATE_DISABLED, so it is reported as Wi-Fi turned
            // off; ENABLING and DISABLING match neither branch and are dropped.
            int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            // 关闭
            if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                System.out.println("系统关闭wifi");
                if (listener != null) {
                    listener.onWifiStateChanged(WifiManager.WIFI_STATE_DISABLED);
                }
            }
            // 开启
            else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                System.out.println("系统开启wifi");
                if (listener != null) {
                    listener.onWifiStateChanged(WifiManager.WIFI_STATE_ENABLED);
                }
            }
        }
        // 连接认证状态变化，包括密码错误
        else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            // The supplicant state is read from the current connection info rather than from the
            // intent, so it reflects the state at the moment this broadcast is handled.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            SupplicantState state = connectionInfo.getSupplicantState();
            if (state == SupplicantState.ASSOCIATED) {
                System.out.println("关联AP完成");
            } else if (state.toString().equals("AUTHENTICATING")) {
                System.out.println("正在验证");
            } else if (state == SupplicantState.ASSOCIATING) {
                System.out.println("正在关联AP...");
            } else if (state == SupplicantState.COMPLETED) {
                System.out.println("密码正确");
            } else if (state == SupplicantState.DISCONNECTED) {
                System.out.println("已断开");
                // Besides the network-state branch, this is a second source of onDisconnected, so
                // one disconnect may reach the listener twice.
                if (listener != null) {
                    listener.onDisconnected();
                }
            } else if (state == SupplicantState.DORMANT) {
                System.out.println("暂停活动");
            } else if (state == SupplicantState.FOUR_WAY_HANDSHAKE) {
                System.out.println("四路握手中...");
            } else if (state == SupplicantState.GROUP_HANDSHAKE) {
                System.out.println("GROUP_HANDSHAKE");
            } else if (state == SupplicantState.INACTIVE) {
                System.out.println("休眠中...");
            } else if (state == SupplicantState.INVALID) {
                System.out.println("无效");
            } else if (state == SupplicantState.SCANNING) {
                System.out.println("扫描中...");
            } else if (state == SupplicantState.UNINITIALIZED) {
                System.out.println("未初始化");
            }
            // The error extra is checked on its own, after the state chain, with -1 when absent so
            // it matches no error code; an authentication error calls onConnectFail on top of
            // whatever the state chain reported for the same broadcast.
            int wifiErrorState = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            if (wifiErrorState == WifiManager.ERROR_AUTHENTICATING) {
                System.out.println("密码错误");
                if (listener != null) {
                    listener.onConnectFail();
                }
            }
        }
    }

    /**
     * 结果接口回调
     *
     */
    public void setListener(ConnectResultListener listener) {
        // Replaces any earlier listener; passing null turns all callbacks off again.
        this.listener = listener;
    }

}
