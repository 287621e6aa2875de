/*
 * Runnable that posts message 1 to the activity's controlHandler, so the work runs on that
 * handler's thread when the message is dispatched.
 */
package com.nortator.tvmgrserver.ui;

final class SendMessageTask implements Runnable {
    final SysVideoPlayerActivity activity;
    SendMessageTask(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        this.activity.controlHandler.sendMessage(this.activity.controlHandler.obtainMessage(1));
    }
}
