/*
 * Polls the player position into trackIndex every 500 ms and sends message 1234 through the
 * activity's handler to refresh the UI. It sets finished to true when it starts and loops until
 * finished is set false. Any exception, including an interrupt during sleep, also ends the loop.
 */
package com.nortator.tvmgrserver.ui;

final class PushMusicProgressThread extends Thread {
	final PushMusicPreparedListener preparedListener;

	PushMusicProgressThread(PushMusicPreparedListener paramPushMusicPreparedListener) {
		this.preparedListener = paramPushMusicPreparedListener;
	}

	public final void run() {
		try {
			preparedListener.activity.finished = true;
			while(preparedListener.activity.finished) {
				preparedListener.activity.trackIndex = preparedListener.activity.mediaPlayer.getCurrentPosition();
				preparedListener.activity.handler.sendEmptyMessage(1234);
				sleep(500L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
