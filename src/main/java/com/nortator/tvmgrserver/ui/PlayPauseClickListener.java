/*
 * Toggles playback when the pause button is clicked. While playing, it reports action 1, pauses
 * and saves the current position in resumePosition. Otherwise it reports action 0 and starts
 * playback. The button background changes each time: before the report when pausing, and after
 * starting.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;

import com.nortator.tvmgrserver.R;

final class PlayPauseClickListener implements View.OnClickListener {
    final SysVideoPlayerActivity activity;
    PlayPauseClickListener(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(this.activity.mediaPlayer.isPlaying()) {
            this.activity.pauseButton.setBackgroundResource(R.drawable.video_pause_selector);
            this.activity.reportAction(SysVideoPlayerActivity.playbackActions[1]);
            this.activity.mediaPlayer.pause();
            this.activity.resumePosition = this.activity.mediaPlayer.getCurrentPosition();
        }
        else {
            this.activity.reportAction(SysVideoPlayerActivity.playbackActions[0]);
            this.activity.mediaPlayer.start();
            this.activity.pauseButton.setBackgroundResource(R.drawable.video_play_selector);
        }
    }
}
