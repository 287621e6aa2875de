// Stand-in for the plug-in host's JarApplication (not served): holds the host's application context.
package com.letv.plugin.pluginloader.application;

import android.content.Context;

public class JarApplication {
    private static Context sInstance;

    public static Context getInstance() {
        return sInstance;
    }

    public static void setInstance(Context context) {
        sInstance = context;
    }
}
