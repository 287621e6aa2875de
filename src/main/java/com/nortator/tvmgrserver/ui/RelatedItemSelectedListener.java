package com.nortator.tvmgrserver.ui;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.tvmgrserver.R;

final class RelatedItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final AppDetailActivity activity;
    RelatedItemSelectedListener(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The focus frame only follows the selection while the list holds focus.
        this.activity.selectedRelatedIndex = position;
        this.activity.focusView = view;
        // Pressing left from any selected item leads back to the download button.
        view.setNextFocusLeftId(R.id.btn_download);
        if(this.activity.relatedFocused) {
            this.activity.focusOnDraw.focusView(view, 2);
        }
    }

    /**
     * Nothing to do; the last stored index and view stay as they were.
     */
    public final void onNothingSelected(AdapterView parent) {
    }
}
