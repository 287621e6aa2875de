package com.nortator.tvmgrserver.utils;

import android.content.Context;

import com.ralsatro.statis.Statis;

import java.util.Map;

/**
 * 统计: events and pages go to the statistics SDK (com.ralsatro.statis), which stores them and
 * reports them in batches.
 */
public class StatisticsUtil {
	private static final String TAG = StatisticsUtil.class.getSimpleName();

	/**
	 * context is not passed on; the SDK is called without it.
	 */
	public static void onEvent(Context context, String eventId) {
		// Exceptions from the SDK are logged and dropped, so they don't reach the caller.
		try {
			Statis.onEvent(eventId);
		} catch (Exception e) {
			LogUtil.ErrorLog(TAG, "onEvent " + eventId + ": " + e);
		}
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		try {
			Statis.onEvent(eventId, map);
		} catch (Exception e) {
			LogUtil.ErrorLog(TAG, "onEvent " + eventId + ": " + e);
		}
	}

	public static void onPageStart(String page) {
		try {
			Statis.onPageStart(page);
		} catch (Exception e) {
			LogUtil.ErrorLog(TAG, "onPageStart " + page + ": " + e);
		}
	}

	public static void onPageEnd(String page) {
		try {
			Statis.onPageEnd(page);
		} catch (Exception e) {
			LogUtil.ErrorLog(TAG, "onPageEnd " + page + ": " + e);
		}
	}

	public static void onResume(Context context) {
		try {
			Statis.onResume(context);
		} catch (Exception e) {
			LogUtil.ErrorLog(TAG, "onResume: " + e);
		}
	}

	public static void onPause(Context context) {
		try {
			Statis.onPause(context);
		} catch (Exception e) {
			LogUtil.ErrorLog(TAG, "onPause: " + e);
		}
	}
}
