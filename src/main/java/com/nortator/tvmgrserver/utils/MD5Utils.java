package com.nortator.tvmgrserver.utils;

import com.letv.ads.utils.EncryptionUtil;

public class MD5Utils {
	public static String MD5(String str) {
		return EncryptionUtil.MD5Helper(str);
	}
}
