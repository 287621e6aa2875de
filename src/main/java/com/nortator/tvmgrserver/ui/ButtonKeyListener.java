package com.nortator.tvmgrserver.ui;

import android.view.KeyEvent;
import android.view.View;

final class ButtonKeyListener implements View.OnKeyListener {
    final AppDetailActivity activity;
    ButtonKeyListener(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Right from the download button goes to the related list.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            activity.focusRelatedList();
            // The key is consumed, so the default focus search does not also run. Key-up and other
            // keys pass on.
            return true;
        }
        return false;
    }
}
