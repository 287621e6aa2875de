/*
 * Sends every message to android.util.Log under one fixed tag, but only while the static isShowLog
 * switch is on. Every level method checks that flag first, so with its default of false they all
 * do nothing. The switch is a public static field shared by all callers in the process. It can be
 * set directly or through isShowLog(boolean). printException differs from the rest: it accepts
 * null, prints the stack trace, and logs under its own tag.
 */
package com.nortator.net.tools;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志记录工具类
 */
public final class NortatorLog {

    /**
     * Tag used by every level method; printException logs under a different tag.
     */
    private static final String TAG = "NortatorRxVolley-Logger";

    /**
     * 是否打印日志
     */
    public static boolean isShowLog = false;

    /**
     * Log.i 替换
     *
     * @param msg
     */
    public static void i(String msg) {
        // Checked on each call, so turning the switch on or off takes effect for the very next
        // message.
        if (isShowLog) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Log.v 替换
     *
     * @param msg
     * @param tr
     */
    public static void v(String msg, Throwable tr) {
        if (isShowLog) {
            Log.v(TAG, msg, tr);
        }
    }

    public static void v(String msg) {
        if (isShowLog) {
            Log.v(TAG, msg);
        }
    }

    /**
     * Log.d 替换
     *
     * @param msg
     * @param tr
     */
    public static void d(String msg, Throwable tr) {
        if (isShowLog) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void d(String msg) {
        if (isShowLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Log.i 替换
     *
     * @param msg
     * @param tr
     */
    public static void i(String msg, Throwable tr) {
        if (isShowLog) {
            Log.i(TAG, msg, tr);
        }
    }

    /**
     * Log.w 替换
     *
     * @param msg
     * @param tr
     */
    public static void w(String msg, Throwable tr) {
        if (isShowLog) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void w(String msg) {
        if (isShowLog) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Log.e 替换
     *
     * @param msg
     * @param tr
     */
    public static void e(String msg, Throwable tr) {
        if (isShowLog) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void e(String msg) {
        if (isShowLog) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Uses the throwable's own message as the log text; when logging is on, a null argument fails
     * on the getMessage call.
     */
    public static void w(Throwable throwable) {
        if (isShowLog) {
            Log.w(TAG, throwable.getMessage(), throwable);
        }
    }

    public static void e(Throwable e) {
        if (isShowLog) {
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Same effect as assigning the public field directly; nothing else is reset.
     */
    public static void isShowLog(boolean isShowLog) {
        NortatorLog.isShowLog = isShowLog;
    }


    /**
     * The only method that tolerates a null exception. It prints the full stack trace to standard
     * error, then logs the message as a warning only when it is not empty.
     */
    public static void printException(Exception e) {
        if (isShowLog && e != null) {
            e.printStackTrace();
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                Log.w("Exeception", msg);
            }
        }
    }

}
