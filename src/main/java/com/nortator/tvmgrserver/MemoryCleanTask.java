package com.nortator.tvmgrserver;

import org.json.JSONObject;

/**
 * Records memory use before and after cleaning, then after 2 s posts 1111 so the result can be
 * shown.
 */
final class MemoryCleanTask implements Runnable {
	private final AccelerateBallActivity _this;

	MemoryCleanTask(AccelerateBallActivity receiver) {
		_this = receiver;
	}

	public final void run() {
		_this.pendingStep = _this.memoryUtils.getUsedPercentValue();
		JSONObject json = _this.memoryUtils.cleanMemory();
		boolean finished = json.optBoolean("flag");
		long totalClean = json.optLong("size");// 获取清理总大小
		// Only a successful clean ("flag" true) stores the after value and posts the message.
		if (finished) {
			_this.pendingDelay = _this.memoryUtils.getUsedPercentValue();
			_this.handler.sendEmptyMessageDelayed(1111, 2000L);
		}

	}
}
