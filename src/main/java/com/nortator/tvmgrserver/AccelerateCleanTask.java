package com.nortator.tvmgrserver;

import org.json.JSONObject;

/**
 * Cleans memory and, on success, posts 10003 so the handler shows the result.
 */
final class AccelerateCleanTask implements Runnable {
	private final LetvAccelerateActivity _this;

	AccelerateCleanTask(LetvAccelerateActivity receiver) {
		_this = receiver;
	}

	public final void run() {
		JSONObject json = _this.memoryUtils.cleanMemory();
		// totalSize is stored even when "flag" is false, but 10003 is only sent on success.
		_this.scanFinished = json.optBoolean("flag");

		_this.totalSize = json.optLong("size");
		if (_this.scanFinished) {
			_this.scanCount = _this.memoryUtils.getUsedPercentValue();
			_this.handler.sendEmptyMessage(10003);
		}
	}
}
