/*
 * Holds the reporting endpoints. Each one appends a path to URL_BASIC_SERVICE, so changing the
 * base moves all four.
 */
package com.ralsatro.statis.app;

public final class UrlSet {
    public static final String URL_BASIC_SERVICE = "http://sdk-report.example";

    public static final String URL_BATCH_LOG_UPLOADING = URL_BASIC_SERVICE + "/log/batch";

    public static final String URL_CONFIGURATION_PORT = URL_BASIC_SERVICE + "/log/config";

    public static final String URL_CRASH_LOG_REPORT = URL_BASIC_SERVICE + "/log/sdk/error";

    public static final String URL_TIME_CALIBRATION = URL_BASIC_SERVICE + "/log/time";
}
