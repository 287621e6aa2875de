/*
 * One step of the live speed readout on the network start screen.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Message;

final class NetworkInitSpeedTicker implements Runnable {
    final NetworkInitFragment fragment;

    NetworkInitSpeedTicker(final NetworkInitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Schedules fragment.speedUpdater one second out before sending this sample, so while
        // speedUpdater is this ticker the readout repeats every 1000 ms.
        fragment.refreshHandler.postDelayed(fragment.speedUpdater, 1000L);
        final Message obtainMessage = fragment.refreshHandler.obtainMessage();
        // what 1 is the code NetworkSpeedTextHandler formats; arg1 carries the value from
        // takeRxBytesDelta.
        obtainMessage.what = 1;
        obtainMessage.arg1 = NetworkInitFragment.takeRxBytesDelta(fragment);
        fragment.refreshHandler.sendMessage(obtainMessage);
    }
}
