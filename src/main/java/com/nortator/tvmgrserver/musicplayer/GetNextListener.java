package com.nortator.tvmgrserver.musicplayer;

import com.nortator.tvmgrserver.messaging.CommandTask;

import io.vov.vitamio.widget.MediaController;

/**
 * Next track: pauses playback and asks the phone for the next track (packet 103).
 */
final class GetNextListener implements MediaController.OnGetNextListener, Runnable {
	final MusicPlayerActivity activity;

	GetNextListener(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void onGetNext() {
		// Pauses at once; the request for the next track follows on a new thread.
		activity.videoView.pause();
		new Thread(this).start();
	}

	public final void run() {
		// The body is empty because the packet number alone names the request.
		CommandTask.sendPacket(103, "");
	}
}
