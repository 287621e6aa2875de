package com.nortator.tvmgrserver.musicplayer;

import io.vov.vitamio.widget.MediaController;

/**
 * Stopped from the controller: closes the screen, which ends playback and tells the phone.
 */
final class EndListener implements MediaController.OnEndListener {
	final MusicPlayerActivity activity;

	EndListener(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void onEnd() {
		// No packet is sent here; finishing the screen is the only step.
		activity.finish();
	}
}
