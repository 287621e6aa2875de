/*
 * A ViewPager whose size comes from its tallest page instead of from its parent. Its own height is
 * that tallest page's height. Its width is four times that height, less 120 pixels for a Chinese
 * locale or 180 otherwise.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class MyViewPager extends ViewPager {


    public MyViewPager(Context context) {
        super(context);
        setFadingEdgeLength(0);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = 0;
            // Each child is measured with an unspecified height, so it reports its natural height.
            // The tallest one is kept.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }

            int newMeasureSpec;
            String language = Locale.getDefault().getLanguage();
            // With a tallest child of 100 px, the width is 400 - 120 = 280 px under a Chinese
            // locale and 400 - 180 = 220 px otherwise.
            if(language.endsWith("zh")){
                newMeasureSpec = MeasureSpec.makeMeasureSpec(height * 4 - 120,
                        MeasureSpec.EXACTLY);
            }else{
                newMeasureSpec = MeasureSpec.makeMeasureSpec(height * 4 - 180,
                        MeasureSpec.EXACTLY);
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
            // The computed width spec replaces the incoming widthMeasureSpec for the pager itself.
            // Children were measured with the original width spec.
            super.onMeasure(newMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
