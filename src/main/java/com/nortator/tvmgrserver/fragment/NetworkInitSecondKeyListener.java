/*
 * Key handler that moves focus to networkInfoLayout when the right arrow is pressed on the watched
 * view.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.KeyEvent;
import android.view.View;

final class NetworkInitSecondKeyListener implements View.OnKeyListener {
    final NetworkInitFragment fragment;

    NetworkInitSecondKeyListener(final NetworkInitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        boolean b = false;
        // Only ACTION_DOWN is handled. Other keys return false so normal navigation still
        // applies.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            this.fragment.networkInfoLayout.requestFocus();
            // true marks the press as handled, so the framework's own right-arrow navigation does
            // not run after the explicit focus move.
            b = true;
        }
        return b;
    }
}
