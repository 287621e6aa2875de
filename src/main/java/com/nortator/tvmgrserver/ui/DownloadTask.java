package com.nortator.tvmgrserver.ui;

/**
 * Wraps downloadApk so it can be handed to a thread or executor.
 */
final class DownloadTask implements Runnable {
    final AppDetailActivity activity;
    DownloadTask(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        this.activity.downloadApk();
    }
}
