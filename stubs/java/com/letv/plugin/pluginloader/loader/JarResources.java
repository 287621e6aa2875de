// Stand-in for the plug-in host's JarResources (not served): no plug-in is loaded, so there are
// no plug-in resources.
package com.letv.plugin.pluginloader.loader;

import android.content.Context;
import android.content.res.Resources;

public class JarResources {

    public static JarResources getResourceByCl(JarClassLoader classLoader, Context context) {
        return null;
    }

    public Resources getResources() {
        return null;
    }
}
