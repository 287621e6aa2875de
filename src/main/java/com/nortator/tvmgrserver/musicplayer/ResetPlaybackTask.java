package com.nortator.tvmgrserver.musicplayer;

import com.nortator.tvmgrserver.messaging.CommandTask;

/**
 * Tells the phone that playback has ended: packet 108 with an empty body, off the UI thread.
 */
final class ResetPlaybackTask implements Runnable {
	final MusicPlayerActivity activity;

	ResetPlaybackTask(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void run() {
		// The packet number alone tells the phone that playback ended, so the body is empty.
		CommandTask.sendPacket(108, "");
	}
}
