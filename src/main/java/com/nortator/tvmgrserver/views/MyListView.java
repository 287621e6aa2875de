package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    private boolean fScroll = false;
    private Context mContext;

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyListView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only the first call after fScroll is set scrolls smoothly. Otherwise the list jumps at once
     * by distance, and the duration is not used.
     */
    @Override
    public void smoothScrollBy(int distance, int duration) {
        if (fScroll) {
            super.smoothScrollBy(distance, duration);
            fScroll = false;
        } else {
            super.smoothScrollBy(distance, 0);
        }
    }

}
