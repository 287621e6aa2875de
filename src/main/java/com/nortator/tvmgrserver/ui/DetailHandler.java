/*
 * Runs the app-detail screen's UI steps on the handler's thread, keyed by message codes 4001 to
 * 4007 that other classes post. It binds fetched details, sizes and advances the download progress
 * bar, and resets the sizes and the button when a download completes or stops. It also starts an
 * install on completion, shows a network failure toast, and moves focus to the download button.
 * Every value it reads, such as totalSize, downloadedSize, apkPath and the views, lives on the
 * shared DetailActivity; DetailsCallback posts 4001 after storing the details.
 */
package com.nortator.tvmgrserver.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.views.MyToast;

final class DetailHandler extends Handler {
    final DetailActivity activity;
    DetailHandler(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 4001: {
                this.activity.bindAppDetails();
                break;
            }
            case 4002: {
                LogUtil.DebugLog(DetailActivity.TAG, "文件大小:" + this.activity.totalSize);
                // The bar counts in percent, so its max is fixed at 100 whatever the file size;
                // case 4003 scales bytes into that range.
                this.activity.downloadProgress.setMax(100);
                break;
            }
            case 4003: {
                LogUtil.DebugLog(DetailActivity.TAG, "已经下载:" + this.activity.downloadedSize);
                // Skips zero progress and guards against dividing by a zero total. For example 30
                // of 120 gives 25. The product is computed as a long so large sizes do not overflow.
                if(this.activity.downloadedSize > 0 && this.activity.totalSize != 0) {
                    int progress = (int) ((long) this.activity.downloadedSize * 100 / this.activity.totalSize);
                    this.activity.downloadProgress.setProgress(progress);
                    LogUtil.DebugLog(DetailActivity.TAG, "已下载：" + progress + "%");
                }

                break;
            }
            case 4004: {
                LogUtil.DebugLog(DetailActivity.TAG, "下载完成");
                // Both counters are cleared and the button is reset with false before the label
                // changes to the installing text and the APK is handed to the installer.
                this.activity.resetDownloadedSize();
                this.activity.resetTotalSize();
                this.activity.updateDownloadButton(false);
                this.activity.downloadProgress.setVisibility(View.GONE);
                this.activity.downloadButton.setText(this.activity.context.getString(R.string.app_detail_btn_installing));
                InstallUtils.installApk(this.activity.context, this.activity.apkPath);
                break;
            }
            // Unlike 4004, this path only resets the counters and the button; it leaves the
            // progress bar as it is and starts no install.
            case 4005: {
                this.activity.resetDownloadedSize();
                this.activity.resetTotalSize();
                this.activity.updateDownloadButton(false);
                break;
            }
            case 4006: {
                MyToast.showToast(this.activity.context, this.activity.context.getString(R.string.network_failure), 0);
                break;
            }
            case 4007: {
                this.activity.downloadButton.requestFocus();
                // The argument 2 is passed to focusView as is, the same value
                // GridItemSelectedListener passes.
                this.activity.focusView.focusView(this.activity.downloadButton, 2);
                this.activity.focusView.setVisibility(View.VISIBLE);
                break;
            }
            // Codes outside 4001 to 4007 are ignored.
            default: {
                break;
            }
        }
    }
}
