/*
 * Shows the live speed on NetworkInitFragment for messages with what 1, choosing the unit from
 * arg1.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;

final class NetworkSpeedTextHandler extends Handler {
    final NetworkInitFragment fragment;

    NetworkSpeedTextHandler(final NetworkInitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            // Values above 1024 use integer division: 5000 shows "4" kb/s, while exactly 1024
            // stays "1024" b/s.
            if (message.arg1 > 1024) {
                // Each update is also printed to standard output.
                System.out.println(message.arg1 / 1024 + "kb/s");
                this.fragment.speedValueView.setText(message.arg1 / 1024 + "");
                this.fragment.speedUnitView.setText("kb/s");
            }
            else {
                System.out.println(message.arg1 + "b/s");
                this.fragment.speedValueView.setText(message.arg1 + "");
                this.fragment.speedUnitView.setText("b/s");
            }
        }
    }
}
