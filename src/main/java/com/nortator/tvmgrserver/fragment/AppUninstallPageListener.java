/*
 * Keeps the page indicator and focus in step with the ViewPager. When a page is selected, it
 * stores the index, highlights the matching indicator dot and moves focus to the first item of
 * that page's grid.
 */
package com.nortator.tvmgrserver.fragment;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.nortator.tvmgrserver.utils.LogUtil;

final class AppUninstallPageListener implements ViewPager.OnPageChangeListener {
    final AppUninstallFragment fragment;

    AppUninstallPageListener(AppUninstallFragment appUninstallFragment) {
        this.fragment = appUninstallFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        LogUtil.DebugLog("page", "index:" + i);
        this.fragment.currentPage = i;
        this.fragment.pointAdapter.selectPosition(this.fragment.currentPage);
        // Each page's grid is found by a tag equal to its Integer index, so every page view must
        // carry that tag; if none matches, focus is left unchanged.
        this.fragment.currentGrid = (GridView) this.fragment.viewPager.findViewWithTag(Integer.valueOf(this.fragment.viewPager.getCurrentItem()));
        if (this.fragment.currentGrid != null) {
            this.fragment.currentGrid.setSelection(0);
            this.fragment.currentGrid.setFocusable(true);
            this.fragment.currentGrid.setFocusableInTouchMode(true);
            this.fragment.currentGrid.requestFocus();
        }
    }
}
