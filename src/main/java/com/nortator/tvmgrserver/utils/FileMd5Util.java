package com.nortator.tvmgrserver.utils;

import com.letv.ads.utils.EncryptionUtil;

import java.io.File;

public class FileMd5Util {
	public static String getFileMd5(String path) {
		try {
			return EncryptionUtil.MD5Helper(new File(path));
		} catch (Exception e) {
			// Any failure, including a missing file, gives "" instead of an exception.
			return "";
		}
	}
}
