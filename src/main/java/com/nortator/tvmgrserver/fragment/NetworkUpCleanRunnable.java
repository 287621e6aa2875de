/*
 * Measures memory use before and after cleaning apps that hold the internet permission.
 */
package com.nortator.tvmgrserver.fragment;

final class NetworkUpCleanRunnable implements Runnable {
    final NetworkUpSpeedFragment fragment;

    NetworkUpCleanRunnable(final NetworkUpSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // upRound holds the used percentage before the clean; retryCount is re-read only when the
        // clean reports success and keeps its earlier value otherwise.
        this.fragment.upRound = this.fragment.memoryUtils.getUsedPercentValue();
        if (this.fragment.memoryUtils.cleanInternetPermissionApp()) {
            this.fragment.retryCount = this.fragment.memoryUtils.getUsedPercentValue();
        }
    }
}
