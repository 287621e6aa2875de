/*
 * Holds the statistics settings: the debug and app-duration flags live in static fields, while the
 * device MAC, report policy and report interval are kept in a private SharedPreferences file. init
 * must run before any method that touches sPreference, because until then it is null and those
 * methods throw NullPointerException. updateConfig sends a config request asynchronously. On an OK
 * response carrying a ConfigModel, it stores that model's interval in milliseconds, which
 * getReportTimeInterval then returns.
 */
package com.ralsatro.statis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemProperties;

import com.ralsatro.statis.app.ConfigModel;
import com.ralsatro.statis.app.RequestHelper;
import com.ralsatro.statis.http.AsyncHttpCallback;
import com.ralsatro.statis.http.AsyncHttpRequest;
import com.ralsatro.statis.http.AsyncHttpResponse;
import com.ralsatro.statis.http.AsyncHttpRunner;
import com.ralsatro.statis.util.Logger;

import java.util.HashMap;

public class Config {
    private static final String CONFIG_FILE_NAME = "com_ralsatro_statis_config.xml";
    private static final String PROP_DEBUG_MODE = "ralsatro.statistic.debug";
    private static final String CONFIG_DEVICE_MAC = "device_mac";
    private static final String CONFIG_REPORT_POLICY = "reportPolicy";
    private static final String CONFIG_REPOR_TTIME_INTERVAL = "reportTimeInterval";
    public static final String LOG_TAG = "RalsatroStatistic";
    public static final String INVALID_MAC = "000000000000";

    private static final int DEFAULT_REPORT_POLICY = 1;
    /**
     * Milliseconds, so 300 * 1000 = 300000 ms, or five minutes. It is used until updateConfig has
     * stored a server value.
     */
    private static final long DEFAULT_REPORT_TIME_INTERVAL = 300 * 1000;
    /**
     * Null until init is called. It is package-private, so other classes in this package can read
     * the same preferences.
     */
    static SharedPreferences sPreference = null;

    private static boolean sDebugMode = false;
    private static boolean sTrackAppDuration = false;

    public static String getDeviceMac() {
        // Falls back to INVALID_MAC when setDeviceMac has never stored a value.
        return sPreference.getString(CONFIG_DEVICE_MAC, INVALID_MAC);
    }

    public static int getReportPolicy() {
        return sPreference.getInt(CONFIG_REPORT_POLICY, DEFAULT_REPORT_POLICY);
    }

    public static long getReportTimeInterval() {
        return sPreference.getLong(CONFIG_REPOR_TTIME_INTERVAL, DEFAULT_REPORT_TIME_INTERVAL);
    }

    public static void init(Context context) {
        sPreference = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isDebugMode() {
        // Debug mode is on if either the in-code flag or the system property is true, so
        // setDebugMode(false) cannot turn off debugging that the property has enabled.
        return sDebugMode || SystemProperties.getBoolean(PROP_DEBUG_MODE, false);
    }

    public static void setDebugMode(boolean debugMode) {
        Config.sDebugMode = debugMode;
    }

    public static void setDeviceMac(String mac) {
        SharedPreferences.Editor editor = sPreference.edit();
        editor.putString(CONFIG_DEVICE_MAC, mac);
        // commit writes synchronously, so the caller blocks until the value is persisted.
        editor.commit();
    }

    public static void setTrackAppDuration(boolean trackApp) {
        sTrackAppDuration = trackApp;
    }

    public static boolean trackAppDuration() {
        return sTrackAppDuration;
    }

    public static void updateConfig() {
        HashMap<String, String> paths = new HashMap<String, String>();
        // Endpoint names mapped to URLs; RequestHelper builds the config request from them.
        paths.put("config", "http://sdk-report.example/log/config");
        paths.put("batch", "http://sdk-report.example/log/batch");
        paths.put("time", "http://sdk-report.example/log/time");
        AsyncHttpRequest request = RequestHelper.getConfigRequest(paths);
        // The callback fires when the request finishes; a new interval takes effect at the next
        // getReportTimeInterval call.
        AsyncHttpRunner.getInstance().run(request, new AsyncHttpCallback() {
            @Override
            public void onRequestCompleted(AsyncHttpResponse response) {
                if (response != null && response.getStatus() == AsyncHttpResponse.Status.OKAY) {
                    // The cast requires the runner to have produced a ConfigModel entity,
                    // otherwise it throws ClassCastException.
                    ConfigModel configModel = (ConfigModel) response.getEntity();
                    if (configModel != null) {
                        // server sends the interval in seconds
                        SharedPreferences.Editor editor = sPreference.edit();
                        // Only the interval is persisted; for example, a logInterval of 60 is
                        // stored as 60000.
                        editor.putLong(CONFIG_REPOR_TTIME_INTERVAL, configModel.getLogInterval() * 1000);
                        editor.commit();
                    } else {
                        Logger.e("no config data");
                    }
                } else {
                    // This branch also runs when the response is non-null but its status is not
                    // OKAY.
                    Logger.e("update config failed, response = null");
                }
            }
        });
    }
}
