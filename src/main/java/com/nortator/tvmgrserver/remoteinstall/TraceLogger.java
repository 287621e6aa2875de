package com.nortator.tvmgrserver.remoteinstall;

import java.io.IOException;

/**
 * 文件权限: chmod on an uploaded file, so the installer can read it.
 */
public class TraceLogger {
    /**
     * Runs chmod and returns at once, without waiting for it to finish. Only a failure to start
     * the command is caught; a nonzero exit is not seen.
     */
    public static void chmod(String mode, String path) {
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
