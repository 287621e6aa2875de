package com.nortator.tvmgrserver.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static String getStringDateyyyyMMddFromMilli(long milli) {
		// A new format is made on each call, since SimpleDateFormat is not thread-safe. The date
		// is in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(milli));
	}
}
