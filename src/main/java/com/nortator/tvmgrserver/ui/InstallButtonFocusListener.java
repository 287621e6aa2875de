/*
 * Follows a view's focus changes: gaining focus calls focusDownloadButton on the activity, and
 * losing it calls focusRelatedList.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;

final class InstallButtonFocusListener implements View.OnFocusChangeListener {
    final DetailActivity activity;
    InstallButtonFocusListener(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            this.activity.focusDownloadButton();
            return;
        }

        this.activity.focusRelatedList();
    }
}
