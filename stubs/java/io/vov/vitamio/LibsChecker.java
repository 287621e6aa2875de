package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for Vitamio's LibsChecker, which unpacked the library's native decoders before first use.
 * This stand-in plays through Android's own player, which has no libraries to unpack.
 */
public final class LibsChecker {

    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
