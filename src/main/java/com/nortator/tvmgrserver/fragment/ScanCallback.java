/*
 * Forwards the scan view's CleanStop callback to ScanFragment as message 30003, which advances
 * scan progress.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.views.CustomScanView;

final class ScanCallback implements CustomScanView.CallBackInterface {
    final ScanFragment fragment;

    ScanCallback(final ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void CleanStop() {
        // Nothing is sent while the fragment has no handler.
        if (this.fragment.handler != null) {
            this.fragment.handler.sendEmptyMessage(30003);
        }
    }
}
