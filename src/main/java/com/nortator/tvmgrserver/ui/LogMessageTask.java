/*
 * Runnable that sends the message given at construction through CommandTask.sendPacket with code
 * 0x8a. The concatenation with an empty string turns a null message into the text "null".
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.messaging.CommandTask;

final class LogMessageTask implements Runnable {
    final String message;
    final SysVideoPlayerActivity activity;

    LogMessageTask(SysVideoPlayerActivity activity, String message) {
        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        CommandTask.sendPacket(0x8a, "" + this.message);
    }
}
