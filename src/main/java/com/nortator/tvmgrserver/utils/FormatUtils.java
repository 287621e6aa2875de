package com.nortator.tvmgrserver.utils;

public class FormatUtils {
	public static String formatSize(Long size) {
		return CommonUtil.formatSize(size);
	}
}
