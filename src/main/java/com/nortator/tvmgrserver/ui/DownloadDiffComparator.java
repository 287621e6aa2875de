/*
 * Orders AppNetworkInfo entries by getDownloadDiff from largest to smallest. For example, diffs 5,
 * 20 and 10 sort as 20, 10, 5, and equal diffs compare as 0.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.entity.AppNetworkInfo;

import java.util.Comparator;

final class DownloadDiffComparator implements Comparator {
	final NetworkDetailActivity activity;

	DownloadDiffComparator(NetworkDetailActivity paramNetworkDetailActivity) {
		this.activity = paramNetworkDetailActivity;
	}

	/**
	 * This raw Comparator casts both arguments, so any element that is not an AppNetworkInfo
	 * throws ClassCastException.
	 */
	public final int compare(Object paramObject1, Object paramObject2) {
		AppNetworkInfo localAppNetworkInfo1 = (AppNetworkInfo) paramObject1;
		AppNetworkInfo localAppNetworkInfo2 = (AppNetworkInfo) paramObject2;
		if (localAppNetworkInfo1.getDownloadDiff() < localAppNetworkInfo2
				.getDownloadDiff())
			return 1;
		if (localAppNetworkInfo1.getDownloadDiff() == localAppNetworkInfo2
				.getDownloadDiff())
			return 0;
		return -1;
	}
}
