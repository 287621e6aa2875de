/*
 * Sends command packet 123 with an empty payload through CommandTask.sendPacket.
 * VideoCompletionListener runs it on a new thread when a later episode exists.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.messaging.CommandTask;

final class VideoNextRunnable implements Runnable {
	final VideoCompletionListener completionListener;

	VideoNextRunnable(VideoCompletionListener paramVideoCompletionListener) {
		this.completionListener = paramVideoCompletionListener;
	}

	public final void run() {
		CommandTask.sendPacket(123, "");
	}
}
