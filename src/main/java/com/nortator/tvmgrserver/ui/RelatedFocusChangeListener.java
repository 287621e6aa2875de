package com.nortator.tvmgrserver.ui;

import android.view.View;

final class RelatedFocusChangeListener implements View.OnFocusChangeListener {
    final AppDetailActivity activity;
    RelatedFocusChangeListener(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        // Read by RelatedItemSelectedListener to decide whether the focus frame follows the
        // selection.
        this.activity.relatedFocused = hasFocus;
    }
}
