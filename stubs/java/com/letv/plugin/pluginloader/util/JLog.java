// Stand-in for the plug-in host's JLog (not served): error log lines.
package com.letv.plugin.pluginloader.util;

import android.util.Log;

public class JLog {

    public static void e(String msg) {
        Log.e("JLog", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
