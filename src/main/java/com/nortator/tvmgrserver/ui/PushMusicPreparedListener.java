/*
 * Once a track is prepared, starts playback and the CD animations and loads the current position
 * into trackIndex. The duration goes into retryCount and becomes the seek bar maximum and the
 * total-time text. It then starts PushMusicProgressThread, which keeps the position updated.
 */
package com.nortator.tvmgrserver.ui;

import android.media.MediaPlayer;

import com.nortator.tvmgrserver.utils.CommonUtil;

final class PushMusicPreparedListener implements MediaPlayer.OnPreparedListener {
	final PushMusicActivity activity;

	PushMusicPreparedListener(PushMusicActivity paramPushMusicActivity) {
		this.activity = paramPushMusicActivity;
	}

	public final void onPrepared(MediaPlayer paramMediaPlayer) {
		activity.mediaPlayer.start();
		activity.startCdAnimation();
		activity.startCdRotation();
		activity.trackIndex = activity.mediaPlayer.getCurrentPosition();
		activity.retryCount = activity.mediaPlayer.getDuration();
		activity.totalTimeText.setText(CommonUtil
				.generateTime(activity.retryCount));
		activity.seekBar.setMax(activity.retryCount);
		new PushMusicProgressThread(this).start();
	}
}
