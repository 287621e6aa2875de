/*
 * Walks every configured thumbnail directory under the SD card root and lets the fragment add up
 * their sizes. It then adds that total to the fragment's scan total once and posts it to the
 * fragment's handler with code 10004.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Message;

import com.nortator.tvmgrserver.tools.Constants;
import com.nortator.tvmgrserver.utils.SDCardUtil;

import java.io.File;

final class CleanScanRunnable implements Runnable {

    final CleanFragment fragment;

    CleanScanRunnable(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        String sdcardPath = SDCardUtil.getSDCardPath();
        for (int i = 0; i < Constants.thumbnailDirs.length; i++) {
            String thumbnailPath = sdcardPath + File.separator + Constants.thumbnailDirs[i];
            fragment.scanThumbSize(thumbnailPath);
        }
        // This runs only after every directory has been scanned, so the total is added once. The
        // message carries the same value in obj for the receiving handler.
        fragment.addScanSize(fragment.cleanedThumbSize);
        Message msg = new Message();
        msg.obj = fragment.cleanedThumbSize;
        msg.what = 10004;
        fragment.handler.sendMessage(msg);
    }
}
