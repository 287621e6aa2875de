/*
 * Timer task that sends message 1111 to MyDeviceFragment's refreshHandler on each run, so the
 * refresh leaves the Timer's background thread.
 */
package com.nortator.tvmgrserver.fragment;

import java.util.TimerTask;

final class DeviceRefreshTask extends TimerTask {
    final MyDeviceFragment fragment;

    DeviceRefreshTask(final MyDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshHandler.sendEmptyMessage(1111);
    }
}
