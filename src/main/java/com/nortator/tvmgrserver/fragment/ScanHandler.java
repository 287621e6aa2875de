/*
 * Handles ScanFragment's scan messages, with the scan state kept in fragment fields such as
 * scanProgress and installedPackages. Progress messages come from ScanCallback; once progress
 * reaches the package count, the animation stops and the result is shown.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Drives the app scan: 30003 advances progress, 30004 processes installed packages, 30005
 * uninstalls the next danger package and 30006 broadcasts to the clean fragment.
 */
final class ScanHandler extends Handler {
    final ScanFragment fragment;

    ScanHandler(final ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 30003: {
                // Drops any other queued 30003 messages, so a burst of callbacks advances progress
                // by one.
                this.fragment.handler.removeMessages(30003);
                final ScanFragment fragment = this.fragment;
                ++fragment.scanProgress;
                // With 5 packages the fifth step reaches 5, resets progress to 0 and shows the
                // result; if scanView is null, progress is neither reset nor reported and keeps
                // climbing.
                if (this.fragment.scanProgress == this.fragment.installedPackages.size() && this.fragment.scanView != null) {
                    this.fragment.scanView.stopAnimation();
                    this.fragment.scanProgress = 0;
                    this.fragment.showScanResult(this.fragment.scanFinished);
                }
                // Runs after the reset, so on completion the icons are updated with 0.
                ScanFragment.updateScanIcons(this.fragment, this.fragment.scanProgress);
                break;
            }
            case 30004: {
                ScanFragment.checkDangerApps(this.fragment, this.fragment.installedPackages);
                break;
            }
            case 30005: {
                this.fragment.uninstallAllNormally();
                break;
            }
            case 30006: {
                // No broadcast is sent when getActivity() is null.
                if (this.fragment.getActivity() != null) {
                    this.fragment.getActivity().sendBroadcast(new Intent("com.nortator.tvmgrserver.CleanFragment"));
                    break;
                }
                break;
            }
        }
    }
}
