/*
 * Timer task that posts message 102 to the activity's uiHandler on each run, moving the refresh
 * onto that handler's thread; it does nothing while uiHandler is null.
 */
package com.nortator.tvmgrserver.ui;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final MainActivity activity;

    RefreshTimerTask(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void run() {
        if (activity.uiHandler != null) {
            activity.uiHandler.sendEmptyMessage(102);
        }
    }
}
