package com.nortator.tvmgrserver.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves focus to the update button when the right key (keycode 22) is pressed.
 */
final class NetworkInitRightKeyListener implements View.OnKeyListener {
    final NetworkInitFragment fragment;

    NetworkInitRightKeyListener(final NetworkInitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        boolean b = false;
        // Only ACTION_DOWN is handled, so the matching key-up is ignored. Returning true consumes the
        // event and stops default focus search.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            this.fragment.updateButton.requestFocus();
            b = true;
        }
        return b;
    }
}
