/*
 * On a playback error, clears finished, which ends the polling loop in PushMusicProgressThread. It
 * returns false, so MediaPlayer treats the error as unhandled and then calls its completion
 * listener.
 */
package com.nortator.tvmgrserver.ui;

import android.media.MediaPlayer;

final class PushMusicErrorListener implements MediaPlayer.OnErrorListener {
	final PushMusicActivity activity;

	PushMusicErrorListener(
			PushMusicActivity paramPushMusicActivity) {
		this.activity = paramPushMusicActivity;
	}

	public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1,
			int paramInt2) {
		activity.finished = false;
		return false;
	}
}
