/*
 * Acts on the detail screen's single action button according to its current label, compared
 * against the resource strings. The download label checks free internal storage against the app
 * size before starting a download. The open label launches the package in a new task, and the
 * install label starts installing the saved APK. Each branch logs its own click event, and a label
 * matching none of the three does nothing.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.utils.DeviceUtil;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import org.json.JSONObject;

final class DownloadButtonClickListener implements View.OnClickListener {
    final DetailActivity activity;
    DownloadButtonClickListener(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(this.activity.context.getString(R.string.app_detail_btn_download).equals(this.activity.downloadButton.getText())) {
            StatisticsUtil.onEvent(this.activity.context, "ZJBB_Click_Download");
            // When the storage info is null, nothing further happens and no toast is shown.
            JSONObject obj = DeviceUtil.getInternalSDInfoJSON();
            if(obj != null) {
                // The comparison is strictly greater, so available space equal to the app size
                // still shows the low storage toast.
                if(obj.optLong("avail") > this.activity.details.getSize()) {
                    this.activity.downloadButton.setText(this.activity.context.getString(R.string.app_detail_btn_downloading));
                    this.activity.downloadProgress.setVisibility(View.VISIBLE);
                    this.activity.startDownload();
                }
                else {
                    Toast.makeText(this.activity.context, R.string.low_storage_space, Toast.LENGTH_LONG).show();
                }
            }

            return;
        }

        if(this.activity.context.getString(R.string.app_detail_btn_open).equals(this.activity.downloadButton.getText())) {
            StatisticsUtil.onEvent(this.activity.context, "ZJBB_Click_Open");
            AppManager appManager = this.activity.launcherHelper;
            AppManager.launchAppInNewTask(this.activity.context, this.activity.pkg);
            return;
        }

        if(this.activity.context.getString(R.string.app_detail_btn_install).equals(this.activity.downloadButton.getText())) {
            StatisticsUtil.onEvent(this.activity.context, "ZJBB_Click_Install");
            this.activity.downloadButton.setText(this.activity.context.getString(R.string.app_detail_btn_installing));
            InstallUtils.installApk(this.activity.context, this.activity.apkPath);
        }
    }
}
