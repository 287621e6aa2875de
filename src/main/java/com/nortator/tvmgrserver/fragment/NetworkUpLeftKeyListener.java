/*
 * Key handler for the network boost screen that moves focus to openStoreButton when the left arrow
 * goes down.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.KeyEvent;
import android.view.View;

final class NetworkUpLeftKeyListener implements View.OnKeyListener {
    final NetworkUpSpeedFragment fragment;

    NetworkUpLeftKeyListener(NetworkUpSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean b;
        // Only a key-down left press is consumed; the key-up and every other key return false, so
        // default handling still applies.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.fragment.openStoreButton.requestFocus();
                b = true;
            }
            else {
                b = false;
            }
        }
        else {
            b = false;
        }
        return b;
    }
}
