/*
 * Shows the buffered percentage as the seek bar's secondary progress. While the player is playing
 * and reports a nonzero duration, it also logs play position and buffer progress together.
 */
package com.nortator.tvmgrserver.ui;

import android.media.MediaPlayer;

import com.nortator.tvmgrserver.utils.LogUtil;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final SysVideoPlayerActivity activity;

    BufferingUpdateListener(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onBufferingUpdate(MediaPlayer player, int percent) {
        this.activity.seekBar.setSecondaryProgress(percent);
        // The zero-duration check prevents a division by zero. The play figure is scaled to the
        // seek bar's max: with max 100, position 30000 of 120000 gives 25.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() && activity.mediaPlayer.getDuration() != 0) {
            LogUtil.DebugLog("NIODATA",
                    (((activity.seekBar.getMax() * (activity.mediaPlayer.getCurrentPosition()))
                            / (activity.mediaPlayer.getDuration())) + "% play,"
                            + percent + "% buffer"));
        }
    }
}
