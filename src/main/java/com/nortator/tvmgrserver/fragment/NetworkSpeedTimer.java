/*
 * Fifteen-second countdown that drives the download speed test in NetworkSpeedFragment.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.CountDownTimer;

import com.nortator.tvmgrserver.R;

final class NetworkSpeedTimer extends CountDownTimer {
    final NetworkSpeedFragment fragment;

    NetworkSpeedTimer(final NetworkSpeedFragment fragment) {
        // 15000 ms in all with a tick every 500 ms, so about thirty samples are requested.
        super(15000L, 500L);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        // testFinished makes later NetworkSpeedDownloadRunnable runs skip the download; 10003
        // switches to the result view.
        this.fragment.testFinished = true;
        if (this.fragment.speedLineView != null) {
            this.fragment.speedLineView.stopAnimation();
        }
        this.fragment.handler.sendEmptyMessage(10003);
    }

    @Override
    public final void onTick(final long n) {
        // Remaining milliseconds are truncated to whole seconds: 14500 shows 14.
        final int n2 = (int) (n / 1000L);
        this.fragment.speedTimeText.setText(String.format(this.fragment.getString(R.string.remaining_time2), n2));
        // 10001 makes NetworkSpeedUpdateHandler take one speed sample.
        this.fragment.handler.sendEmptyMessage(10001);
    }
}
