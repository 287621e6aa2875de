/*
 * Tracks the selected grid item on the detail screen. It stores the position and the view on the
 * activity, points left navigation from that view to the download button, and moves the focus
 * frame only while relatedFocused is true.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;
import android.widget.AdapterView;

import com.nortator.tvmgrserver.R;

final class GridItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final DetailActivity activity;
    GridItemSelectedListener(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        this.activity.relatedIndex = position;
        this.activity.focusTarget = view;
        this.activity.focusTarget.setNextFocusLeftId(R.id.btn_download);
        if(this.activity.relatedFocused) {
            this.activity.focusView.focusView(view, 2);
        }
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
