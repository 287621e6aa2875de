package com.nortator.tvmgrserver.musicplayer;

import android.os.Handler;
import android.os.Message;

import com.nortator.tvmgrserver.utils.ProgressRequester;

/**
 * Takes the progress ticks: keeps the playback position and reports it to the phone once for each
 * second played; stops the ticks when the screen finishes.
 */
final class PlayerHandler extends Handler {
	final MusicPlayerActivity activity;

	PlayerHandler(MusicPlayerActivity paramMusicPlayerActivity) {
		this.activity = paramMusicPlayerActivity;
	}

	public final void handleMessage(Message paramMessage) {
		if (paramMessage.what != ProgressRequester.MSG_PROGRESS) {
			return;
		}
		if (activity.isFinishing()) {
			// Drops pending ticks so none arrive after the screen is gone.
			removeCallbacksAndMessages(null);
			return;
		}
		activity.position = activity.videoView.getCurrentPosition();
		// Reports only when the whole second changes: 4999 to 5001 ms reports, but 5001 to 5900 ms
		// does not.
		if (activity.position / 1000 != activity.lastPosition / 1000) {
			activity.lastPosition = activity.position;
			activity.startWorker();
		}
	}
}
