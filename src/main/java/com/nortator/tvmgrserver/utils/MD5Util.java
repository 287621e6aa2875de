package com.nortator.tvmgrserver.utils;

import com.letv.ads.utils.EncryptionUtil;

public class MD5Util {
	/** 16位MD5: the middle 16 hex digits of the 32-digit lower-case MD5. */
	public static String Md5L16(String str) {
		// substring(8, 24) keeps 16 characters, indexes 8 to 23.
		return EncryptionUtil.MD5Helper(str).substring(8, 24);
	}
}
