/*
 * Mirrors a view's focus into the activity's relatedFocused flag, true on gain and false on loss;
 * GridItemSelectedListener reads that flag before moving the focus frame.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;

final class FocusStateListener implements View.OnFocusChangeListener {
    final DetailActivity activity;
    FocusStateListener(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            this.activity.relatedFocused = true;
            return;
        }

        this.activity.relatedFocused = false;
    }
}
