package com.ralsatro.statis.util;

public final class StringUtil {

    public static String changeNullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmptyString(String str) {
        // A whitespace-only string counts as empty, so " " gives true.
        return str == null || str.trim().length() == 0;
    }
}
