/*
 * Key handler for the scan list: a key-down up arrow selects position 0 in appAdapter, a key-down
 * down arrow is consumed without action, and every other event returns false.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.KeyEvent;
import android.view.View;

final class ScanKeyListener implements View.OnKeyListener {
    final ScanFragment fragment;

    ScanKeyListener(final ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        boolean b = true;
        // Both arrow presses return true, so default focus movement never runs for them.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            this.fragment.appAdapter.setSelectedPosition(0);
        }
        else if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            b = false;
        }
        return b;
    }
}
