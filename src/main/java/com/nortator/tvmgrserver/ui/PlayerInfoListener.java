/*
 * Restarts playback when the player reports that buffering has ended (702), then hides the loading
 * view and switches the button background. Buffering start (701) does nothing, and every code
 * returns true, marking the info as handled.
 */
package com.nortator.tvmgrserver.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.nortator.tvmgrserver.R;

final class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    final SysVideoPlayerActivity activity;
    PlayerInfoListener(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onInfo(MediaPlayer player, int what, int extra) {
        switch(what) {
            case 701: {
                break;
            }
            case 702: {
                // A null player skips the restart and leaves the loading view as it is.
                if(this.activity.mediaPlayer == null) {
                    break;
                }

                this.activity.reportAction(SysVideoPlayerActivity.playbackActions[0]);
                this.activity.mediaPlayer.start();
                if (this.activity.loadingView != null) {
                    this.activity.loadingView.setVisibility(View.GONE);
                }
                this.activity.pauseButton.setBackgroundResource(R.drawable.sysvideo_pause);
                break;
            }
        }

        return true;
    }
}
