package com.nortator.tvmgrserver.musicplayer;

import io.vov.vitamio.widget.MediaController;

/**
 * Paused from the controller: reports the position to the phone.
 */
final class PauseListener implements MediaController.OnPauseListener {
	final MusicPlayerActivity activity;

	PauseListener(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void onPause() {
		// position is not read afresh here; the value last stored is reported.
		activity.startWorker();
	}
}
