package com.ralsatro.statis.util;

import android.util.Log;

import com.ralsatro.statis.Config;

/**
 * SDK log lines under Config.LOG_TAG; d/i/v are written only in debug mode.
 */
public final class Logger {

    /**
     * The debug check runs on every call, so a change of mode takes effect at once.
     */
    public static void d(String msg) {
        if (Config.isDebugMode()) {
            Log.d(Config.LOG_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (Config.isDebugMode()) {
            Log.i(Config.LOG_TAG, msg);
        }
    }

    public static void v(String msg) {
        if (Config.isDebugMode()) {
            Log.v(Config.LOG_TAG, msg);
        }
    }

    /**
     * Warnings and errors are logged in every mode, unlike d, i and v.
     */
    public static void w(String msg) {
        Log.w(Config.LOG_TAG, msg);
    }

    public static void e(String msg) {
        Log.e(Config.LOG_TAG, msg);
    }
}
