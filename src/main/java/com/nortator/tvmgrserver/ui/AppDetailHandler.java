package com.nortator.tvmgrserver.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.views.MyToast;

final class AppDetailHandler extends Handler {
    final AppDetailActivity activity;
    AppDetailHandler(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case AppDetailActivity.MSG_CONNECTED: {
                this.activity.showAppInfo();
                break;
            }
            case AppDetailActivity.MSG_DOWNLOAD_START: {
                // The bar runs 0 to 100; the progress below is a percent.
                LogUtil.log(AppDetailActivity.TAG, "文件大小:" + this.activity.totalBytes);
                this.activity.downloadProgressBar.setMax(100);
                break;
            }
            case AppDetailActivity.MSG_DOWNLOAD_PROGRESS: {
                if(this.activity.downloadedBytes > 0 && this.activity.totalBytes != 0) {
                    this.activity.downloadProgressBar.setProgress((int) (this.activity.downloadedBytes * 100L / this.activity.totalBytes));
                }
                break;
            }
            case AppDetailActivity.MSG_DOWNLOAD_FINISHED: {
                LogUtil.log(AppDetailActivity.TAG, "下载完成");
                this.activity.updateButtonState(false);
                this.activity.downloadButton.setText(this.activity.context.getString(R.string.app_detail_btn_installing));
                InstallUtils.installApk(this.activity.context, this.activity.localApkPath);
                break;
            }
            case AppDetailActivity.MSG_DOWNLOAD_FAILED: {
                this.activity.updateButtonState(false);
                break;
            }
            case AppDetailActivity.MSG_DOWNLOAD_PAUSED: {
                MyToast.showToast(this.activity.context, this.activity.context.getString(R.string.network_failure), 0);
                break;
            }
            case AppDetailActivity.MSG_FOCUS_DOWNLOAD_BUTTON: {
                this.activity.focusDownloadButton();
                break;
            }
            default: {
                break;
            }
        }
    }
}
