package com.nortator.tvmgrserver.musicplayer;

import io.vov.vitamio.widget.MediaController;

/**
 * The stream has played to its end: reports the end position to the phone.
 */
final class RtspCompletionListener implements MediaController.OnRtspCompletionListener {
	final MusicPlayerActivity activity;

	RtspCompletionListener(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void onRtspCompletion() {
		// Uses the duration rather than the current position, so the phone sees the stream as
		// fully played.
		activity.position = activity.videoView.getDuration();
		activity.startWorker();
	}
}
