/*
 * Holds shared file category names, file suffixes, archive extensions and relative thumbnail
 * directory paths.
 */
package com.nortator.tvmgrserver.tools;

public final class Constants {

    public static enum FileCategory {
        All, Music, Video, Picture, Theme, Doc, Zip, Apk, Custom, Other, Favorite
    }

    public static String apkSuffix = "apk";
    public static String logSuffix = "log";
    public static String mtzSuffix = "mtz";
    /**
     * These strings and arrays are public and non-final, so any caller can replace or change them
     * at runtime.
     */
    public static String[] archiveExtensions =
            new String[]{"zip",
                    "rar"};

    public static String[] thumbnailDirs =
            new String[]{".xbfile/.thumbnails/",
                    ".xbfile_po/.thumbnails/",
                    "dangbei-fileupload/thumbnails/",
                    "DCIM/.thumbnails/"};
}
