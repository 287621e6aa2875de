package com.nortator.tvmgrserver.musicplayer;

import io.vov.vitamio.widget.MediaController;

/**
 * Playing again from the controller: reports the position to the phone.
 */
final class RestartListener implements MediaController.OnRestartListener {
	final MusicPlayerActivity activity;

	RestartListener(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void onRestart() {
		// position is not read again here, so the last stored value is sent.
		activity.startWorker();
	}
}
