package com.nortator.tvmgrserver;

import com.nortator.tvmgrserver.utils.CacheUtils;

/**
 * Creates the cache helper and loads cache info; the activity is registered as callback only after
 * loading.
 */
final class CacheInitTask implements Runnable {
	private final LetvCleanActivity activity;

	CacheInitTask(LetvCleanActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.cacheUtils = new CacheUtils(activity.context);
		activity.cacheUtils.initCacheInfos();
		activity.cacheUtils.setICacheCallBack(activity);
	}
}
