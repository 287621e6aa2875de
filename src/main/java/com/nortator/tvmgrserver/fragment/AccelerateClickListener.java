/*
 * Handles the accelerate button: it logs a statistics event, asks the optional listener to
 * refresh, then sends 10033 at once and 10034 after 200 ms through the fragment's handler.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.View;

import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class AccelerateClickListener implements View.OnClickListener {
    final AccelerateFragment fragment;

    AccelerateClickListener(AccelerateFragment accelerateFragment) {
        this.fragment = accelerateFragment;
    }

    @Override
    public final void onClick(View view) {
        StatisticsUtil.onEvent(this.fragment.getActivity(), "Click_Btn_Accelerate");
        // listener may be unset; the null check skips the refresh but both messages are still
        // sent.
        if (this.fragment.listener != null) {
            this.fragment.listener.refresh();
        }
        this.fragment.handler.sendEmptyMessage(10033);
        this.fragment.handler.sendEmptyMessageDelayed(10034, 200);
    }
}
