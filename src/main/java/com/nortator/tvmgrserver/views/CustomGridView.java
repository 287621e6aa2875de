package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * One page of an app grid inside a pager.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor lets layout XML inflate this view.
     */
    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
