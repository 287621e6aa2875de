/*
 * Sends DPAD left presses on the detail screen to focusDownloadButton. Only the key-down event is
 * consumed by returning true; the key-up and all other keys return false, so normal handling
 * continues.
 */
package com.nortator.tvmgrserver.ui;

import android.view.KeyEvent;
import android.view.View;

final class LeftKeyListener implements View.OnKeyListener {
    final DetailActivity activity;
    LeftKeyListener(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:  //21
                    this.activity.focusDownloadButton();
                    return true;
            }
        }

        return false;
    }
}
