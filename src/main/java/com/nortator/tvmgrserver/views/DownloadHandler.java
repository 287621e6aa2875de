/*
 * Turns ZJBBDialog's download status codes into progress-bar updates, log lines, DownloadCallback
 * calls and a toast, on the looper of the thread that built the handler. It reads the dialog's
 * byte counters when a message is handled, not when it was sent, so the values it shows may
 * already be ahead.
 */
package com.nortator.tvmgrserver.views;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.LogUtil;

class DownloadHandler extends Handler {
    final ZJBBDialog dialog;

    DownloadHandler(ZJBBDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case ZJBBDialog.DOWNLOAD_PREPARE:
                LogUtil.DebugLog(ZJBBDialog.TAG, "文件大小:" + dialog.fileSize);
                dialog.mProgressBar.setMax(dialog.fileSize);
                break;
            case ZJBBDialog.DOWNLOAD_WORK:
                LogUtil.DebugLog(ZJBBDialog.TAG, "已经下载:" + dialog.downloadSize);
                dialog.mProgressBar.setProgress(dialog.downloadSize);

                // Widening to long before multiplying keeps the product from overflowing int:
                // 30,000,000 bytes times 100 is 3,000,000,000, which is above the int maximum.
                int baifenbi = (int) ((long) dialog.downloadSize * 100 / dialog.fileSize);
                LogUtil.DebugLog(ZJBBDialog.TAG, "已下载：" + baifenbi + "%");
                break;
            case ZJBBDialog.DOWNLOAD_OK:
                LogUtil.DebugLog(ZJBBDialog.TAG, "下载完成");
                // The counters are reset here because downloadFile only adds to downloadSize, so a
                // later download would otherwise start from the old total.
                dialog.downloadSize = 0;
                dialog.fileSize = 0;
                ZJBBDialog.mIDownloadFileListener.onDownloadComplete(dialog.filePath);
                break;
            case ZJBBDialog.DOWNLOAD_ERROR:
                dialog.downloadSize = 0;
                dialog.fileSize = 0;
				ZJBBDialog.mIDownloadFileListener.onDownloadFailed();
				break;
			case ZJBBDialog.NO_NETWORK:
				MyToast.showToast(dialog.mContext,
						dialog.mContext.getString(R.string.network_failure),
						Toast.LENGTH_SHORT);
				break;

		}
	}
}
