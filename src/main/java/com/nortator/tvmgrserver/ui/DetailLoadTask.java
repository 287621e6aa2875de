/*
 * Wraps DetailActivity.downloadApk as a Runnable so it can be posted or run on a thread.
 */
package com.nortator.tvmgrserver.ui;

final class DetailLoadTask implements Runnable {
    final DetailActivity activity;
    DetailLoadTask(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        this.activity.downloadApk();
    }
}
