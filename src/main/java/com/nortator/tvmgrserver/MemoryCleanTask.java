/*
 * Reads the used memory percentage, cleans memory, reads the percentage again, and on success
 * posts 1111 after 2 s.
 */
package com.nortator.tvmgrserver;

import org.json.JSONObject;

final class MemoryCleanTask implements Runnable {
	private final AccelerateBallActivity activity;

	MemoryCleanTask(AccelerateBallActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// This must be read before cleanMemory: ProgressAnimationListener shows pendingStep minus
		// pendingDelay, so 70 before and 58 after gives 12%.
		activity.pendingStep = activity.memoryUtils.getUsedPercentValue();
		JSONObject json = activity.memoryUtils.cleanMemory();
		boolean finished = json.optBoolean("flag");
		long totalClean = json.optLong("size");// 获取清理总大小
		if (finished) {
			activity.pendingDelay = activity.memoryUtils.getUsedPercentValue();
			activity.handler.sendEmptyMessageDelayed(1111, 2000L);
		}

	}
}
