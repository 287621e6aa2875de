/*
 * Follows view pager page changes. It records the new index, moves the page indicator, and gives
 * focus to the shown page's grid starting at its first item. Scroll and scroll-state events do
 * nothing.
 */
package com.nortator.tvmgrserver.fragment;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.nortator.tvmgrserver.utils.LogUtil;

final class JCZTViewPagerPageListener implements ViewPager.OnPageChangeListener {


    final JCZTViewPagerFragment fragment;

    JCZTViewPagerPageListener(JCZTViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageSelected(int arg0) {
        LogUtil.DebugLog("page", "index:" + arg0);
        fragment.currentPage = arg0;
        fragment.pointAdapter.selectPosition(fragment.currentPage);
        // Finds the grid whose tag equals the current item index, so page 2 finds the view tagged
        // with Integer 2. A page not yet created gives null, and focus is then left as it was.
        fragment.currentGrid = (GridView) fragment.viewPager.findViewWithTag(fragment.viewPager.getCurrentItem());
        if (fragment.currentGrid != null) {
            fragment.currentGrid.setSelection(0);
            fragment.currentGrid.setFocusable(true);
            fragment.currentGrid.setFocusableInTouchMode(true);
            fragment.currentGrid.requestFocus();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
