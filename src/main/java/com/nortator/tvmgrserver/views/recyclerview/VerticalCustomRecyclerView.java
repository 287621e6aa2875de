/*
 * A RecyclerView whose smoothScrollBy, unless fScroll is set, jumps at once instead of animating.
 * Any nonzero vertical distance is extended by offset pixels in its direction.
 */
package com.nortator.tvmgrserver.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class VerticalCustomRecyclerView extends RecyclerView {
    private int offset = 200;
    private boolean fScroll = false;

    public VerticalCustomRecyclerView(Context context) {
        super(context);
    }

    public VerticalCustomRecyclerView(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalCustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With fScroll false, dy 50 becomes an instant scrollBy of 250, dy -50 one of -250, and dy 0
     * stays 0. With fScroll true, one smooth scroll runs and the flag is cleared.
     */
    public void smoothScrollBy(int dx, int dy) {
        if (fScroll) {
            super.smoothScrollBy(dx, dy);
            fScroll = false;
        } else {
            if (dy > 0){
                super.scrollBy(dx,dy+offset);
            }
            else if (dy < 0){
                super.scrollBy(dx,dy-offset);
            }else {
                super.scrollBy(dx,dy);
            }
        }
    }
}
