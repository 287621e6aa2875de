/*
 * Key handler for the network boost screen that moves focus to startButton when the right arrow
 * goes down.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.KeyEvent;
import android.view.View;

final class NetworkUpRightKeyListener implements View.OnKeyListener {
    final NetworkUpSpeedFragment fragment;

    NetworkUpRightKeyListener(NetworkUpSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean b;
        // Only a key-down right press is consumed; the key-up and every other key return false, so
        // default handling still applies.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.fragment.startButton.requestFocus();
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
