package com.nortator.tvmgrserver.tools;

import android.os.Environment;

import java.io.File;

/**
 * Keeps the clean away from the storage root and the shared media folders.
 */
public final class FileCheckUtil {

    /**
     * The empty entry stands for the storage root itself.
     */
    private static final String[] protectedDirs = {"", "Android", "Android/data", "Android/obb",
            "DCIM", "Pictures", "Music", "Movies", "Download"};

    public static boolean isExcluded(String path) {
        String file = new File(path).getAbsolutePath();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String dir : protectedDirs) {
            // Only exact paths match, with case ignored. So DCIM itself is excluded, but a file
            // inside DCIM is not.
            if (file.equalsIgnoreCase(dir.length() == 0 ? root : root + File.separator + dir)) {
                return true;
            }
        }
        return false;
    }
}
