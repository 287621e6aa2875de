package com.nortator.tvmgrserver;

import com.nortator.tvmgrserver.utils.CacheUtils;

/**
 * Creates the cache helper, registers the activity as its callback and loads cache info.
 */
final class CacheInitTask implements Runnable {
	private final LetvCleanActivity activity;

	CacheInitTask(LetvCleanActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.cacheUtils = new CacheUtils(activity.context);
		activity.cacheUtils.setICacheCallBack(activity);
		activity.cacheUtils.initCacheInfos();
	}
}
