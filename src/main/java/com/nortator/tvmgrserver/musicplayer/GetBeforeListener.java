package com.nortator.tvmgrserver.musicplayer;

import com.nortator.tvmgrserver.messaging.CommandTask;

import io.vov.vitamio.widget.MediaController;

/**
 * Previous track: pauses playback and asks the phone for the previous track (packet 107).
 */
final class GetBeforeListener implements MediaController.OnGetBeforeListener, Runnable {
	final MusicPlayerActivity activity;

	GetBeforeListener(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void onGetBefore() {
		// Pauses on the calling thread, so playback stops before the phone answers.
		activity.videoView.pause();
		new Thread(this).start();
	}

	public final void run() {
		// Sent from its own thread so the caller is not held up by the send.
		CommandTask.sendPacket(107, "");
	}
}
