package com.nortator.tvmgrserver.ui;

import android.view.KeyEvent;
import android.view.View;

final class RelatedKeyListener implements View.OnKeyListener {
    final AppDetailActivity activity;
    RelatedKeyListener(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Left from the related list goes back to the download button.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            activity.focusDownloadButton();
            // The key is consumed, so the list's own left handling does not also run. Other keys
            // pass through.
            return true;
        }
        return false;
    }
}
