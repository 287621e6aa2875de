/*
 * Starts the speed-test download of filemgrDownloadUrl through readFile and hands over the
 * fragment's downloader, whose speed NetworkSpeedUpdateHandler samples.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.TVMgrApplication;

final class NetworkSpeedDownloadRunnable implements Runnable {
    final NetworkSpeedFragment fragment;

    NetworkSpeedDownloadRunnable(final NetworkSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Once NetworkSpeedTimer.onFinish has set testFinished, later runs skip the download.
        if (!this.fragment.testFinished) {
            this.fragment.readFile.getFileFromUrl(TVMgrApplication.filemgrDownloadUrl, this.fragment.downloader);
        }
    }
}
