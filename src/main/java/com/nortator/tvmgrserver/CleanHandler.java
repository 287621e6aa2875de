/*
 * Updates the clean screen from message codes. 10001 to 10004 refresh the running total of cache
 * files, APKs and cache, and 10005 switches to the result view showing free storage and the amount
 * cleaned.
 */
package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.utils.MemoryUtils;

final class CleanHandler extends Handler {
	private final LetvCleanActivity activity;

	CleanHandler(LetvCleanActivity activity) {
		super();
		this.activity = activity;
	}

	public final void dispatchMessage(Message msg) {
		// dispatchMessage is overridden rather than handleMessage, so this switch runs after the
		// default dispatch, and it runs for every dispatched message.
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 10001:
		case 10002:
		case 10003:
		case 10004:
			long size = activity.cacheFileSize + activity.apkSize
					+ activity.cacheSize;
			activity.cleanSizeLabel.setText(activity.fileUtils
					.formatSize(size));
			break;
		case 10005:
			activity.cleanView.setVisibility(View.INVISIBLE);
			activity.cleanSizeLabel.setVisibility(View.INVISIBLE);
			activity.cleanEndImage.setVisibility(View.VISIBLE);
			activity.scanningCenter.setVisibility(View.INVISIBLE);
			activity.cleanBottom.setVisibility(View.VISIBLE);
			activity.buttonLayout.setVisibility(View.VISIBLE);

			activity.jsonResult = MemoryUtils.getInternalSDInfo();
			String textSize = activity.fileUtils
					.formatSize(activity.jsonResult.optLong("avail"));// 获得可用空间
			activity.availableText.setText(activity
					.getText(R.string.letv_clean_result2) + textSize);
			// This is the same three-part sum as the progress label, so the result matches the
			// last figure shown.
			long cleanSize = activity.cacheFileSize + activity.apkSize
					+ activity.cacheSize;
			activity.cleanSizeValue
					.setText(activity.fileUtils.formatSize(cleanSize));
			break;
		}

	}
}
