/*
 * Handles the buttons of the dialog shown when an update download fails, reaching the fragment
 * through UpdateProgressHandler.fragment. The left button starts a new DownloadThread and resets
 * the progress UI. The right button and back both close the update activity.
 */
package com.nortator.tvmgrserver.update;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.DeviceUtil;
import com.nortator.tvmgrserver.utils.MD5Utils;
import com.nortator.tvmgrserver.views.DialogView;

final class RetryClickListener implements DialogView.OnReloadingClickListener {
    final UpdateProgressHandler handler;

    final DialogView dialog;

    RetryClickListener(UpdateProgressHandler updateprogresshandler, DialogView dialogview) {
        super();
        handler = updateprogresshandler;
        dialog = dialogview;
    }

    @Override
    public final void onBackPress() {
        handler.fragment.activity.finish();
    }

    @Override
    public final void onLeftClickListenEvent() {
        String mSavePath = DeviceUtil.getDownLoadPath(handler.fragment.activity);
        if (mSavePath != null) {
            // The retry file name is "dlzs" + versionCode + MD5 of the URL + ".apk", for example
            // "dlzs12<md5>.apk" for version 12; this differs from the "nortator_store" name used
            // for the first attempt in onStart.
            handler.fragment.downloadThread = handler.fragment.new DownloadThread(mSavePath,
                    "dlzs" + handler.fragment.updateInfo.versionCode
                            + MD5Utils.MD5(handler.fragment.updateInfo.downloadUrl) + ".apk",
                    handler.fragment.updateInfo.downloadUrl);
            handler.fragment.statusText.setText(handler.fragment.getResources().getString(R.string.now_link));
            // The new thread counts from zero, so the bar is reset to match.
            handler.fragment.progressBar.setProgress(0);
            handler.fragment.downloadThread.start();
            // Marks a download as running, which makes UpdateActivity ignore the back key.
            handler.fragment.activity.setUpdating(true);
        } else {
            // Without a download path no retry is possible, so the activity closes.
            handler.fragment.activity.finish();
        }
        // Any exception from dismiss is only printed, so the retry already started keeps running.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRightClickListenEvent() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed before finishing the activity that hosts it.
        handler.fragment.activity.finish();
    }

}
