/*
 * Resets the activity's player on any playback error. Returning false tells MediaPlayer the error
 * was not handled, so its completion listener is called next.
 */
package com.nortator.tvmgrserver.ui;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final SysVideoPlayerActivity activity;
    PlayerErrorListener(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.activity.mediaPlayer.reset();
        return false;
    }
}
