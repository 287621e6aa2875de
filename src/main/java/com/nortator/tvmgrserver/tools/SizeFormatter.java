/*
 * Splits a byte count into a formatted number and a unit, using 1024-based thresholds for GB, MB
 * and KB.
 */
package com.nortator.tvmgrserver.tools;

import java.text.DecimalFormat;

public final class SizeFormatter {

    public static String[] formatSize(long size) {
        String[] result = new String[2];
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0");
        // GB and MB keep two decimals and KB none: 1572864 gives "1.50" and "MB", and 500 bytes
        // gives "0" and "KB".
        if (size / 1073741824.0 >= 1.0) {
            result[0] = "" + df.format(size / 1073741824.0);
            result[1] = "GB";
        } else if (size / 1048576.0 >= 1.0) {
            result[0] = "" + df.format(size / 1048576.0);
            result[1] = "MB";
        } else {
            result[0] = "" + df2.format(size / 1024.0);
            result[1] = "KB";
        }
        return result;
    }
}
