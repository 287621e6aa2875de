package com.nortator.tvmgrserver.musicplayer;

import com.nortator.tvmgrserver.messaging.CommandTask;

/**
 * Sends the playback position in milliseconds as packet 109, off the UI thread.
 */
final class WorkerTask implements Runnable {
	final MusicPlayerActivity activity;

	WorkerTask(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void run() {
		// Milliseconds as decimal text, for example "65000" for 1:05. The value is read when the
		// thread runs, not when it was queued.
		CommandTask.sendPacket(109, activity.position + "");
	}
}
