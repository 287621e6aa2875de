package com.nortator.tvmgrserver.utils;

public class StringUtil {
	/**
	 * Null becomes the empty string; any other value, even a blank one, is returned unchanged.
	 */
	public static String changeNullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
