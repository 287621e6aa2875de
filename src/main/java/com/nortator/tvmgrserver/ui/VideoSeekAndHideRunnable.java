/*
 * Applies the debounced seek once the delay has passed, then shows the controls and clears
 * seekActive. A null player or a negative seekPosition skips the seek but still shows the
 * controls.
 */
package com.nortator.tvmgrserver.ui;

final class VideoSeekAndHideRunnable implements Runnable {
	final VideoPlayerHandler handler;

	VideoSeekAndHideRunnable(VideoPlayerHandler paramVideoPlayerHandler) {
		this.handler = paramVideoPlayerHandler;
	}

	public final void run() {
		if ((handler.activity.mediaPlayer != null)
				&& (handler.activity.seekPosition >= 0))
			handler.activity.mediaPlayer
					.seekTo(handler.activity.seekPosition);
		handler.activity.showControls();
		handler.activity.seekActive = false;
	}
}
