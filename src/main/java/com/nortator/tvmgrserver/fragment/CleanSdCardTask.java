/*
 * Deletes each thumbnail directory under the SD card path, adds cleanedThumbSize to the cleaned
 * total, resets it and sends 10024 so the handler marks clean step 4 as done. Nothing happens when
 * cachedPackages is null.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Message;

import com.nortator.tvmgrserver.tools.Constants;
import com.nortator.tvmgrserver.utils.SDCardUtil;

import java.io.File;

final class CleanSdCardTask implements Runnable {
    final CleanFragment fragment;

    CleanSdCardTask(CleanFragment cleanFragment) {
        this.fragment = cleanFragment;
    }

    @Override
    public final void run() {
        String sDCardPath = SDCardUtil.getSDCardPath();
        if (this.fragment.cachedPackages != null) {
            for (int i = 0; i < Constants.thumbnailDirs.length; i++) {
                this.fragment.fileUtils.delete(sDCardPath + File.separator + Constants.thumbnailDirs[i]);
            }
            CleanFragment.onCleanSizeAdded(this.fragment, this.fragment.cleanedThumbSize);
            // obj is read after resetCleanedThumbSize has run; CleanHandler's 10024 case does not
            // use obj.
            CleanFragment.resetCleanedThumbSize(this.fragment);
            Message message = new Message();
            message.obj = Long.valueOf(this.fragment.cleanedThumbSize);
            message.what = 10024;
            this.fragment.handler.sendMessage(message);
        }
    }
}
