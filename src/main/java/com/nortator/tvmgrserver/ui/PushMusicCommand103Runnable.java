/*
 * Runnable that sends command packet 103 with an empty payload through CommandTask.sendPacket, so
 * the send can be handed to a thread or handler.
 */
package com.nortator.tvmgrserver.ui;

final class PushMusicCommand103Runnable implements Runnable {
	final PushMusicActivity activity;

	PushMusicCommand103Runnable(
			PushMusicActivity paramPushMusicActivity) {
		this.activity = paramPushMusicActivity;
	}

	public final void run() {
		com.nortator.tvmgrserver.messaging.CommandTask.sendPacket(
				103, "");
	}
}
