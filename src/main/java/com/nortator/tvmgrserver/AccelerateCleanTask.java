/*
 * Runs the memory clean, stores its outcome on the activity, and on success posts 10003 so
 * AccelerateHandler can switch to the result view.
 */
package com.nortator.tvmgrserver;

import org.json.JSONObject;

final class AccelerateCleanTask implements Runnable {
	private final LetvAccelerateActivity activity;

	AccelerateCleanTask(LetvAccelerateActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		JSONObject json = activity.memoryUtils.cleanMemory();
		// optBoolean gives false when "flag" is missing, so an incomplete result posts nothing and
		// the scan view stays as it is.
		activity.scanFinished = json.optBoolean("flag");

		activity.totalSize = json.optLong("size");
		if (activity.scanFinished) {
			activity.scanCount = activity.memoryUtils.getUsedPercentValue();
			activity.handler.sendEmptyMessage(10003);
		}
	}
}
