/*
 * Runnable, run later, that clears seekActive and then seeks the player to the stored
 * seekPosition, the same steps as SeekRestoreTask.
 */
package com.nortator.tvmgrserver.ui;

final class DelayedSeekTask implements Runnable {
    final SysVideoPlayerActivity activity;
    DelayedSeekTask(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.seekActive = false;
        this.activity.mediaPlayer.seekTo(this.activity.seekPosition);
    }
}
