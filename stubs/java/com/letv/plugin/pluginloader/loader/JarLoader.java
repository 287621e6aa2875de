// Stand-in for the plug-in host's JarLoader (not served): no plug-in is loaded, so every lookup
// answers null and the ad proxies stay empty.
package com.letv.plugin.pluginloader.loader;

import android.content.Context;

public class JarLoader {

    public static Class loadClass(Context context, String jarName, String packageName, String className) {
        return null;
    }

    public static JarClassLoader getJarClassLoader(Context context, String jarName, String packageName) {
        return null;
    }

    public static Object newInstance(Class cls, Class[] parameterTypes, Object[] args) {
        return null;
    }
}
