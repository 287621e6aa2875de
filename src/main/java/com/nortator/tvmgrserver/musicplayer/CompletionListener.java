package com.nortator.tvmgrserver.musicplayer;

import android.media.MediaPlayer;

/**
 * Moves to the next track when the current one ends.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicPlayerActivity activity;

	CompletionListener(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		// Takes the same path as the next button: pause, then send packet 103 on a new thread.
		new GetNextListener(activity).onGetNext();
	}
}
