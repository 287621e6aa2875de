/*
 * Calls focusRelatedList on the detail screen when DPAD right is pressed. Only the key-down event
 * is consumed; the key-up and all other keys fall through.
 */
package com.nortator.tvmgrserver.ui;

import android.view.KeyEvent;
import android.view.View;

final class RightKeyListener implements View.OnKeyListener {
    final DetailActivity activity;
    RightKeyListener(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            activity.focusRelatedList();
            return true;
        }
        return false;
    }
}
