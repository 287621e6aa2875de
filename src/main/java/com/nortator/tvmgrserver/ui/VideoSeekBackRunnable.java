/*
 * Applies the debounced backward seek when the player exists and seekPosition is non-negative.
 * Clearing seekActive makes the next step start from the player's current position.
 */
package com.nortator.tvmgrserver.ui;

final class VideoSeekBackRunnable implements Runnable {
	final VideoPlayerHandler handler;

	VideoSeekBackRunnable(VideoPlayerHandler paramVideoPlayerHandler) {
		this.handler = paramVideoPlayerHandler;
	}

	public final void run() {
		if ((handler.activity.mediaPlayer != null)
				&& (handler.activity.seekPosition >= 0))
			handler.activity.mediaPlayer
					.seekTo(this.handler.activity.seekPosition);
		this.handler.activity.seekActive = false;
	}
}
