/*
 * Drives SysVideoPlayerActivity from message codes on the handler's looper, and ignores every
 * message once the activity is finishing. Codes 1, 2, 4 and 5 hide controls, refresh the pause
 * button, report position and size the surface. 5021 to 5027 handle seeking, loading a new video,
 * stopping and play/pause toggles. 5028 to 5032 show errors or clear ready. Seeks share
 * seekPosition, seekActive and a single pending seekRunnable on seekHandler, so only the last
 * posted seek runs.
 */
package com.nortator.tvmgrserver.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;

import java.io.IOException;

final class VideoPlayerHandler extends Handler {
	final SysVideoPlayerActivity activity;

	VideoPlayerHandler(SysVideoPlayerActivity
			paramSysVideoPlayerActivity) {
		this.activity = paramSysVideoPlayerActivity;
	}

	public final void handleMessage(Message paramMessage) {
		if (activity.isFinishing())
			return;
		switch (paramMessage.what) {
		default:
			return;
		case 1:
			activity.hideControls();
			break;
		case 2:
			int progress = SysVideoPlayerActivity.access$5600(activity);
			if (activity.controlsVisible) {
				// Reschedules itself at the next whole-thousand boundary of progress; with
				// progress 2350 the delay is 1000 - 350 = 650 ms. Rescheduling stops once
				// controlsVisible is false.
				sendMessageDelayed(obtainMessage(2),
						1000L - progress % 1000);
				activity.updatePauseButton();
			}
			break;
		case 4:
			if (activity.mediaPlayer == null) {
				return;
			}
			int currentPosition = activity.mediaPlayer.getCurrentPosition();
			if ((activity.ready) && (activity.mediaPlayer.isPlaying())) {
				final int postion_id = currentPosition;
				// Each report runs on a new thread, so sendPacket never runs on this handler's
				// thread.
				Thread thread = new Thread(new VideoPlaybackPositionRunnable
						(this, postion_id
								));
				thread.start();
			}
			// Repeats every second while ready and running both stay true. A message 4 with a null
			// mediaPlayer ends the cycle.
			if ((activity.ready) && (SysVideoPlayerActivity
					.running)) {
				sendEmptyMessageDelayed(4, 1000L);
			}

			break;
		case 5:
			if (activity.mediaPlayer == null)
				return;
			int videoWidth = activity.mediaPlayer.getVideoWidth();
			int videoHeight = activity.mediaPlayer.getVideoHeight();
			int screenWidth = TVMgrApplication.playerScreenWidth;
			int screenHeight = TVMgrApplication.playerScreenHeight;
			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) activity.surfaceView
					.getLayoutParams();
			// Only a video smaller than the screen in some dimension is fitted by aspect ratio,
			// and only one side is changed, with the other keeping its current layout value;
			// otherwise it fills the screen. On a 1920x1080 screen, a 1280x544 video gets height
			// 1920*544/1280 = 816, and a 640x480 video gets width 1080*640/480 = 1440. A 1280x720
			// video fills the screen. Integer division truncates.
			if ((videoWidth < screenWidth)
					|| (videoHeight < screenHeight)) {
				if (videoWidth * screenHeight > screenWidth
						* videoHeight) {
					lps.height = (screenWidth * videoHeight / videoWidth);
				} else if (videoWidth * screenHeight < screenWidth
						* videoHeight) {
					lps.width = (screenHeight * videoWidth / videoHeight);
				} else {
					lps.height = screenHeight;
					lps.width = screenWidth;
				}
			} else {
				lps.height = screenHeight;
				lps.width = screenWidth;
			}
			// 13 is RelativeLayout.CENTER_IN_PARENT, which centres the surface in its parent.
			lps.addRule(13);
			activity.surfaceView.setLayoutParams(lps);
			break;
		case 5021:
			if (activity.prepared) {
				// obj is a decimal millisecond string. Removing the pending seekRunnable first
				// means a burst of these messages seeks only once, 500 ms after the last one.
				String seekPosition = (String) paramMessage.obj;
				activity.seekPosition = Integer
						.parseInt(seekPosition);
				activity.seekHandler.removeCallbacks(
						activity.seekRunnable);
				activity.seekRunnable = new VideoSeekAndHideRunnable(this);
				activity.seekHandler
						.postDelayed(activity.seekRunnable, 500L);
				// With controls shown, the auto-hide message 1 is pushed back to 5 seconds. With
				// controls hidden, they are shown instead, but only when the duration is positive.
				if (activity.controlsVisible) {
					activity.controlHandler.removeMessages(1);
					activity.controlHandler
							.removeMessages(2);
					activity.updateSeekUi(
							activity.seekPosition);
					activity.controlHandler
							.sendMessageDelayed(
									activity.controlHandler
											.obtainMessage(1), 5000L);
				} else if (activity.mediaPlayer.getDuration() > 0) {
					activity.controlHandler
							.removeMessages(1);
					activity.showControls();
					activity.updateSeekUi(
							activity.seekPosition);
				}
			}
			break;
		case 5022:
			// Clears pending control messages and hides the controls at once, before switching the
			// player to the video that obj describes.
			activity.controlHandler
					.removeMessages(4);
			activity.controlHandler
					.removeMessages(1);
			activity.controlHandler
					.removeMessages(2);
			activity.controlHandler
					.sendMessageDelayed(
							activity.controlHandler
									.obtainMessage(1),
							0L);
			activity.playIcon.setVisibility(View.GONE);
			activity.ready = true;
			activity.prepared = false;
			activity.mediaPlayer.pause();
			activity.mediaPlayer.seekTo(0);

			String parameter = (String) paramMessage.obj;
			activity.parseVideoInfo(parameter);
			// Passes startPosition, as parsed from obj, to the prepared listener before the player
			// is reset.
			if (activity.preparedListener != null) {
				activity.preparedListener.setPosition(activity.startPosition);
			}
			// MediaPlayer only accepts setDataSource in its idle state, so reset must come before
			// it. A null currentUrl leaves the player idle with the loading view still visible.
			activity.mediaPlayer.reset();

			activity.loadingView.setVisibility(View.VISIBLE);
			// Any of the four failures, whether setting the source or starting preparation, sends
			// 5029 through controlHandler.
			try {
				if (activity.currentUrl != null) {
					activity.mediaPlayer.setDataSource(activity.currentUrl);
					activity.mediaPlayer.prepareAsync();
				}
			} catch (IllegalArgumentException e) {
				// 异常：设置多媒体数据源需要的IllegalArgumentException
				e.printStackTrace();
				activity.controlHandler.sendEmptyMessage(5029);
			} catch (SecurityException e) {
				// 异常：无法访问data source.
				e.printStackTrace();
				activity.controlHandler.sendEmptyMessage(5029);
			} catch (IllegalStateException e) {
				// 异常：MediaPlayer实例的状态异常
				e.printStackTrace();
				activity.controlHandler.sendEmptyMessage(5029);
			} catch (IOException e) {
				// 异常：在流过程中发生错误
				e.printStackTrace();
				activity.controlHandler.sendEmptyMessage(5029);
			}
			break;
		case 5023:
			activity.mediaPlayer.stop();
			activity.finish();
			break;
		case 5024:
			// Acts only once prepared. Pausing reports playbackActions[1] and shows the play icon.
			// Resuming reports playbackActions[0], hides the icon and shows the controls when the
			// duration is positive. 5025 repeats this same toggle.
			if (activity.prepared) {
				if (activity.mediaPlayer.isPlaying()) {
					activity.reportAction(SysVideoPlayerActivity.playbackActions[1]);
					activity.mediaPlayer.pause();
					activity.playIcon.setVisibility(View.VISIBLE);
				} else {
					activity.reportAction(SysVideoPlayerActivity.playbackActions[0]);
					activity.mediaPlayer.start();
					activity.playIcon.setVisibility(View.GONE);
					if (activity.mediaPlayer.getDuration() > 0)
						activity.showControls();
				}
			}
			break;
		case 5025:
			if (activity.prepared) {
				if (activity.mediaPlayer.isPlaying()) {
					activity.reportAction(SysVideoPlayerActivity.playbackActions[1]);
					activity.mediaPlayer.pause();
					activity.playIcon.setVisibility(View.VISIBLE);
				} else {
					activity.reportAction(SysVideoPlayerActivity.playbackActions[0]);
					activity.mediaPlayer.start();
					activity.playIcon.setVisibility(View.GONE);
					if (activity.mediaPlayer.getDuration() > 0)
						activity.showControls();
				}
			}
			break;
		case 5026:
			if (activity.prepared) {
				if (activity.controlsVisible) {
					activity.controlHandler.removeMessages(1);
					activity.controlHandler
							.removeMessages(2);
					// Repeated presses step back 5000 ms each from the pending seekPosition rather
					// than the player position, clamped at 0. From 12000 the target is 7000, and
					// from 3000 it is 0. The actual seekTo waits for 500 ms without a further
					// press.
					if (activity.seekActive) {
						if (activity.seekPosition - 5000 > 0)
							activity.seekPosition -= 5000;
						else
							activity.seekPosition = 0;
					} else {
						activity.seekPosition = activity.mediaPlayer.getCurrentPosition();
						if (activity.seekPosition - 5000 > 0)
							activity.seekPosition -= 5000;
						else
							activity.seekPosition = 0;
						activity.seekActive = true;
					}
					activity.seekHandler.removeCallbacks(
							activity.seekRunnable);
					activity.seekRunnable = new VideoSeekBackRunnable(this);
					activity.seekHandler
							.postDelayed(activity.seekRunnable, 500L);
					activity.updateSeekUi(
							activity.seekPosition);
					activity.controlHandler
							.sendMessageDelayed(
									activity.controlHandler
											.obtainMessage(1), 5000L);
				} else if (activity.mediaPlayer.getDuration() > 0) {
					activity.controlHandler
							.removeMessages(1);
					activity.showControls();
				}
			}
			break;
		case 5027:
			if (activity.prepared) {
				if (activity.controlsVisible) {
					activity.controlHandler.removeMessages(1);
					activity.controlHandler
							.removeMessages(2);
					// A step forward is taken only if the target stays below totalDuration. With a
					// total of 60000 and a target of 57000, the target stays 57000.
					if (activity.seekActive) {
						if (activity.seekPosition + 5000 < activity.totalDuration)
							activity.seekPosition += 5000;
					} else {
						activity.seekPosition = activity.mediaPlayer
								.getCurrentPosition();
						if (activity.seekPosition + 5000 < activity.totalDuration)
							activity.seekPosition += 5000;
						activity.seekActive = true;
					}
					activity.seekHandler.removeCallbacks(
							activity.seekRunnable);
					activity.seekRunnable = new VideoSeekForwardRunnable(this);
					activity.seekHandler
							.postDelayed(activity.seekRunnable, 500L);
					activity.updateSeekUi(
							activity.seekPosition);
					activity.controlHandler
									.sendMessageDelayed(
											activity.controlHandler
													.obtainMessage(1), 5000L);
				} else if (activity.mediaPlayer.getDuration() > 0) {
					activity.controlHandler
							.removeMessages(1);
					activity.showControls();
				}
			}
			break;
		case 5028:
			Toast.makeText(activity.context,
					activity
							.getString(R.string.url_empty_get_next),
					Toast.LENGTH_SHORT).show();
			break;
		case 5029:
			Toast.makeText(activity.context,
					activity
							.getString(R.string.url_empty_close),
					Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 5030:
			activity.ready = false;
			break;
		case 5031:
			activity.ready = false;
			break;
		case 5032:
			if (activity.ready && SysVideoPlayerActivity.running) {
				// The error text in obj is shown only while ready and running are both true.
				final String error = (String) paramMessage.obj;
				Toast.makeText(activity.context, error, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
}
