/*
 * Ends an active seek: it clears seekActive, then seeks the player to the saved seekPosition, the
 * same steps as DelayedSeekTask.
 */
package com.nortator.tvmgrserver.ui;

final class SeekRestoreTask implements Runnable {
    final SysVideoPlayerActivity activity;
    SeekRestoreTask(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.seekActive = false;
        this.activity.mediaPlayer.seekTo(this.activity.seekPosition);
    }
}
