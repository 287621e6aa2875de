package com.nortator.tvmgrserver.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager that measures to its content when the RecyclerView wraps it.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Auto-measure is turned on in the constructor so every instance measures through the
     * RecyclerView's auto-measure pass, whatever its span count or orientation.
     */
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
