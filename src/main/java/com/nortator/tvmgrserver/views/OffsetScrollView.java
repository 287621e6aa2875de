/*
 * The vertical counterpart of the horizontal offset scroller. Any scroll jump larger than offset
 * is pushed a further offset in the same direction, and arrowScroll is disabled. When isChange is
 * set, the top padding and top margin switch between offset and -offset at the top, and zero
 * elsewhere.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.markers.Flag;

public class OffsetScrollView extends ScrollView {
    private int offset;
    private boolean isChange;
    private Flag onVerticalScrollListener;

    public OffsetScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public OffsetScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OffsetScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * offset defaults to 43 px when the attribute is absent. A view built without attrs keeps
     * offset 0 and isChange false.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arrayOfTypedArray = context.obtainStyledAttributes(attrs, R.styleable.f);
            offset = arrayOfTypedArray.getDimensionPixelOffset(R.styleable.f_offset, 43);
            isChange = arrayOfTypedArray.getBoolean(R.styleable.f_ischange, false);
            arrayOfTypedArray.recycle();
        }
    }

    /**
     * Returning false keeps arrowScroll from ever moving the view.
     */
    @Override
    public boolean arrowScroll(int paramInt) {
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        int scrollY = Math.abs(oldt - t);
        if (offset < scrollY) {
            if (t > oldt) {
                scrollTo(0, t + offset);
                if (onVerticalScrollListener != null) {
                }
            } else {
                scrollTo(0, t - offset);
                if (onVerticalScrollListener != null) {
                }
            }
        }
        if (isChange) {
            if (t == 0) {
                // At the top, a top padding of offset and a top margin of -offset cancel out, so
                // the content does not move on screen.
                setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = -offset;
                } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) getLayoutParams()).topMargin = -offset;
                }
            } else {
                setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = 0;
                } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) getLayoutParams()).topMargin = 0;
                }
            }
            // The margin is written straight into the existing layout params, so a layout pass is
            // requested for it to take effect.
            requestLayout();
        }
    }

    public void setOnVerticalScrollListener(Flag onVerticalScrollListener) {
        this.onVerticalScrollListener = onVerticalScrollListener;
    }
}
