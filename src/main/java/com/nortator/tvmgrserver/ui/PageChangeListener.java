/*
 * Records the newly selected page on the activity and schedules the matching tab switch through
 * delayHandler, using message 1000111 with the page in arg1.
 */
package com.nortator.tvmgrserver.ui;

import android.os.Message;

import com.nortator.tvmgrserver.views.VerticalViewPager;

final class PageChangeListener implements VerticalViewPager.OnPageChangeListener {

    PageChangeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    final MainActivity activity;

    public final void onPageScrollStateChanged(int arg0) {
    }

    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /** 设置通过索引 来选项 主界面 **/
    public final void onPageSelected(int arg0) {
        activity.currentIndex = arg0;
        Message message = new Message();
        message.what = 1000111;
        message.arg1 = arg0;
        // Pending switches are removed first, so during fast paging only the last selection
        // survives, e.g. pages 1 then 2 within 100 ms switch only to 2.
        activity.delayHandler.removeMessages(1000111);
        activity.delayHandler.sendMessageDelayed(message, 200);
    }
}
