/*
 * Forwards the MediaPlayer end-of-track callback to PushMusicActivity.playNext, so finishing one
 * track moves playback on.
 */
package com.nortator.tvmgrserver.ui;

import android.media.MediaPlayer;

final class PushMusicCompletionListener implements MediaPlayer.OnCompletionListener {
	final PushMusicActivity activity;

	PushMusicCompletionListener(
			PushMusicActivity paramPushMusicActivity) {
		this.activity = paramPushMusicActivity;
	}

	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		activity.playNext();
	}
}
