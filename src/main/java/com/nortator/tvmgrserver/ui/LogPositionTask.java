/*
 * Runnable that sends the player's totalDuration as decimal text with packet code 0x88. The
 * duration is read at run time through the listener's activity field.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.messaging.CommandTask;

final class LogPositionTask implements Runnable {
    final SysVideoPlayerActivity.PreparedListener activity;
    LogPositionTask(SysVideoPlayerActivity.PreparedListener listener) {
        super();
        this.activity = listener;
    }

    @Override
    public final void run() {
        CommandTask.sendPacket(0x88, "" + this.activity.activity.totalDuration);
    }
}
