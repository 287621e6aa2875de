/*
 * Runs the dialog's blocking download on whatever thread starts it.
 */
package com.nortator.tvmgrserver.views;

class DownloadRunnable implements Runnable {
    final ZJBBDialog dialog;

    DownloadRunnable(ZJBBDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.downloadFile();
    }
}
