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
            case 202:
                LogUtil.DebugLog(ZJBBDialog.TAG, "文件大小:" + dialog.fileSize);
                dialog.mProgressBar.setMax(dialog.fileSize);
                break;
            case 203:
                LogUtil.DebugLog(ZJBBDialog.TAG, "已经下载:" + dialog.downloadSize);
                dialog.mProgressBar.setProgress(dialog.downloadSize);

                int baifenbi = (int) ((long) dialog.downloadSize * 100 / dialog.fileSize);
                LogUtil.DebugLog(ZJBBDialog.TAG, "已下载：" + baifenbi + "%");
                break;
            case 204:
                LogUtil.DebugLog(ZJBBDialog.TAG, "下载完成");
                dialog.downloadSize = 0;
                dialog.fileSize = 0;
                ZJBBDialog.mIDownloadFileListener.onDownloadComplete(dialog.filePath);
                break;
            case 205:
                dialog.downloadSize = 0;
                dialog.fileSize = 0;
				ZJBBDialog.mIDownloadFileListener.onDownloadFailed();
				break;
			case 206:
				MyToast.showToast(dialog.mContext,
						dialog.mContext.getString(R.string.network_failure),
						Toast.LENGTH_SHORT);
				break;

		}
	}
}
