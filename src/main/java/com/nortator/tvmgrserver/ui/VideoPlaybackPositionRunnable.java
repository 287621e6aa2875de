/*
 * Sends a playback position as the decimal text payload of packet 135. The position is fixed at
 * construction, so each run reports the value the handler sampled.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.messaging.CommandTask;

final class VideoPlaybackPositionRunnable implements Runnable {
	final VideoPlayerHandler handler;
	final int position;

	VideoPlaybackPositionRunnable(VideoPlayerHandler paramVideoPlayerHandler, int
			position) {
		this.handler = paramVideoPlayerHandler;
		this.position = position;
	}

	public final void run() {
		CommandTask.sendPacket(135, position + "");
	}
}
