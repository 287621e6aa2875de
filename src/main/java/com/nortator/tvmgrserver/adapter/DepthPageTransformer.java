/*
 * Animates ViewPager pages by their offset from the center. Pages more than one width away are
 * hidden, and a page on the left or at the center stays fully shown. The page coming in from the
 * right fades in and grows from half size, while its translation cancels the pager's slide so it
 * appears in place.
 */
package com.nortator.tvmgrserver.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class DepthPageTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(View view, float position) {
        int width = view.getWidth();
        if (position < -1.0f) {
            view.setAlpha(0.0f);
        } else if (position <= 0.0f) {
            view.setAlpha(1.0f);
            view.setTranslationX(0.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        } else if (position <= 1.0f) {
            // At position 0.5 this gives alpha 0.5, scale 0.75 and a shift of half the width to
            // the left.
            view.setAlpha(1.0f - position);
            view.setTranslationX(((float) width) * (-position));
            float scaleFactor = (1.0f - Math.abs(position)) * 0.5f + 0.5f;
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0.0f);
        }
    }
}
