/*
 * A HorizontalScrollView that overshoots larger scroll jumps by a fixed pixel offset, and ignores
 * the arrowScroll path. The offset and the ischange switch are read once from the f styleable
 * attributes. When ischange is set, the view also moves its left padding and margin depending on
 * whether it is scrolled to the far left.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.markers.Marker;

public class OffsetHorizontalScrollView extends HorizontalScrollView {

    private Marker scrollChangeListener;
    private int offset;//偏移量
    private boolean ischange;

    public OffsetHorizontalScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public OffsetHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OffsetHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Without attrs, offset stays 0 and ischange stays false. With attrs, a missing offset
     * attribute defaults to 43 px.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.f);
            offset = attributes.getDimensionPixelOffset(R.styleable.f_offset, 43);
            ischange = attributes.getBoolean(R.styleable.f_ischange, false);
            attributes.recycle();
        }
    }

    /**
     * Always reporting false means arrowScroll never moves the view.
     */
    @Override
    public boolean arrowScroll(int paramInt) {
        return false;
    }

    /**
     * A move of more than offset pixels is pushed a further offset in the same direction. With
     * offset 43, a scroll from 0 to 100 calls scrollTo(143, 0). That call re-enters here with a
     * delta of 43, which is not greater than 43, so it stops after one extra step.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        int scrollX = Math.abs(oldl - l);
        if (scrollX > offset) {
            if (l > oldl) {
                scrollTo(l + offset, 0);
                if (scrollChangeListener != null) {
                }
            } else {
                scrollTo(l - offset, 0);
                if (scrollChangeListener != null) {
                }
            }
        }
        // At the far left, padding of offset is paired with a margin of -offset, so the content
        // starts at the same screen position. Any other position sets both back to 0. Only
        // Relative and Linear layout params are adjusted.
        if (ischange) {
            if (l == 0) {
                setPadding(offset, getPaddingTop(), getPaddingRight(),
                        getPaddingBottom());
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = -offset;
                } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) getLayoutParams()).leftMargin = -offset;
                }
            } else {
                setPadding(0, getPaddingTop(), getPaddingRight(),
                        getPaddingBottom());
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = 0;
                } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) getLayoutParams()).leftMargin = 0;
                }
            }
        }
    }

    public void setScrollChangeListener(Marker listener) {
        scrollChangeListener = listener;
    }
}
