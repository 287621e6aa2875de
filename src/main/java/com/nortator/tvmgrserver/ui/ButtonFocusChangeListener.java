package com.nortator.tvmgrserver.ui;

import android.view.View;

final class ButtonFocusChangeListener implements View.OnFocusChangeListener {
    final AppDetailActivity activity;
    ButtonFocusChangeListener(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus calls focusDownloadButton. Losing it calls focusRelatedList, whichever
        // view took the focus.
        if(hasFocus) {
            this.activity.focusDownloadButton();
            return;
        }

        this.activity.focusRelatedList();
    }
}
