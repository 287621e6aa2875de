/*
 * Runnable that sends a packet with code 0x89 and an empty body through CommandTask.sendPacket.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.tvmgrserver.messaging.CommandTask;

final class ReportPlayTask implements Runnable {
    final SysVideoPlayerActivity activity;
    ReportPlayTask(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        CommandTask.sendPacket(0x89, "");
    }
}
