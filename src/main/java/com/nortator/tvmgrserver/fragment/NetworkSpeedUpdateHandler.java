/*
 * Drives NetworkSpeedFragment's speed-test screen. Message 10001 adds downloader.speed to
 * speedSamples, recomputes maxSpeed as the mean of all samples and shows the current value.
 * Message 10003 swaps the test layout for the result layout, shows maxSpeed and calls
 * showSpeedResult. NetworkSpeedTimer sends both messages, and the retest listener clears the
 * shared speedSamples list.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.utils.LogUtil;

final class NetworkSpeedUpdateHandler extends Handler {
    final NetworkSpeedFragment fragment;

    NetworkSpeedUpdateHandler(final NetworkSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            default: {
                break;
            }
            case 10003: {
                this.fragment.speedTestLayout.setVisibility(View.GONE);
                this.fragment.speedResultLayout.setVisibility(View.VISIBLE);
                // A mean of exactly 0 shows checkLayout instead of the result layout.
                if (this.fragment.maxSpeed == 0.0f) {
                    this.fragment.resultLayout.setVisibility(View.GONE);
                    this.fragment.checkLayout.setVisibility(View.VISIBLE);
                }
                else {
                    this.fragment.resultLayout.setVisibility(View.VISIBLE);
                    this.fragment.checkLayout.setVisibility(View.GONE);
                }
                this.fragment.avgSpeedText.setVisibility(View.VISIBLE);
                this.fragment.avgUnitText.setVisibility(View.VISIBLE);
                // Values of 1024 or more are shown in MB/S: a mean of 2048 becomes
                // formatSpeed(2.0).
                if (this.fragment.maxSpeed >= 1024.0f) {
                    this.fragment.avgSpeedText.setText(NetworkSpeedFragment.formatSpeed(this.fragment.maxSpeed / 1024.0f));
                    this.fragment.avgUnitText.setText("MB/S");
                }
                else {
                    this.fragment.avgSpeedText.setText(NetworkSpeedFragment.formatSpeed(this.fragment.maxSpeed));
                    this.fragment.avgUnitText.setText("KB/S");
                }
                NetworkSpeedFragment.showSpeedResult(this.fragment, this.fragment.maxSpeed);
                break;
            }
            case 10001: {
                // Divided by 1024 to match the KB/S unit used for display: a speed of 2097152
                // gives 2048.
                this.fragment.totalSpeed = this.fragment.downloader.speed / 1024.0f;
                this.fragment.speedSamples.add(this.fragment.totalSpeed);
                LogUtil.DebugLog("speed", "update current speed:" + this.fragment.totalSpeed);
                // currentSpeed is a scratch sum and must start at 0; the reset below restores 0
                // for the next message.
                for (final Float n : this.fragment.speedSamples) {
                    final NetworkSpeedFragment fragment = this.fragment;
                    fragment.currentSpeed += n;
                }
                // maxSpeed becomes the mean of every sample so far, not the peak: samples 100, 200
                // and 300 give 200.
                if (this.fragment.speedSamples.size() != 0) {
                    this.fragment.maxSpeed = this.fragment.currentSpeed / this.fragment.speedSamples.size();
                }
                this.fragment.currentSpeed = 0.0f;
                // The unit here follows the latest sample, not the mean.
                if (this.fragment.totalSpeed >= 1024.0f) {
                    this.fragment.speedSizeText.setText(NetworkSpeedFragment.formatSpeed(this.fragment.totalSpeed / 1024.0f));
                    this.fragment.speedSizeUnitText.setText("MB/S");
                }
                else {
                    this.fragment.speedSizeText.setText(NetworkSpeedFragment.formatSpeed(this.fragment.totalSpeed));
                    this.fragment.speedSizeUnitText.setText("KB/S");
                }
                break;
            }
        }
    }
}
