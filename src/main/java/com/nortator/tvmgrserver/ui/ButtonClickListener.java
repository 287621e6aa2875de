package com.nortator.tvmgrserver.ui;

import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.umeng.analytics.MobclickAgent;

final class ButtonClickListener implements View.OnClickListener {
    final AppDetailActivity activity;
    ButtonClickListener(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The button's text decides the action.
        CharSequence label = this.activity.downloadButton.getText();
        // Labels are compared with the string resources. A label matching none of the three, such
        // as "downloading" or "installing", makes a click do nothing.
        if(this.activity.context.getString(R.string.app_detail_btn_download).equals(label)) {
            MobclickAgent.onEvent(this.activity.context, "ZJBB_Click_Download");
            // The label changes before the download starts, so a second click while downloading
            // matches no action and starts nothing.
            this.activity.downloadButton.setText(this.activity.context.getString(R.string.app_detail_btn_downloading));
            this.activity.downloadProgressBar.setVisibility(View.VISIBLE);
            this.activity.startDownload();
        } else if(this.activity.context.getString(R.string.app_detail_btn_open).equals(label)) {
            MobclickAgent.onEvent(this.activity.context, "ZJBB_Click_Open");
            AppManager.launchAppInNewTask(this.activity.context, this.activity.appInfo.getPackageName());
        } else if(this.activity.context.getString(R.string.app_detail_btn_install).equals(label)) {
            MobclickAgent.onEvent(this.activity.context, "ZJBB_Click_Install");
            this.activity.downloadButton.setText(this.activity.context.getString(R.string.app_detail_btn_installing));
            // installApk tries a quiet install first, then falls back to the system installer.
            InstallUtils.installApk(this.activity.context, this.activity.localApkPath);
        }
    }
}
