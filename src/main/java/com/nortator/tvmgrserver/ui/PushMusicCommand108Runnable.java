/*
 * Runnable that sends command packet 108 with an empty payload through CommandTask.sendPacket, so
 * the send can be handed to a thread or handler.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.messaging.CommandTask;

final class PushMusicCommand108Runnable implements Runnable {
	final PushMusicActivity activity;

	PushMusicCommand108Runnable(
			PushMusicActivity paramPushMusicActivity) {
		this.activity = paramPushMusicActivity;
	}

	public final void run() {
		CommandTask.sendPacket(108, "");
	}
}
