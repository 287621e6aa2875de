// Stand-in for the plug-in host's JarClassLoader (not served): type only.
package com.letv.plugin.pluginloader.loader;

public class JarClassLoader extends ClassLoader {
}
