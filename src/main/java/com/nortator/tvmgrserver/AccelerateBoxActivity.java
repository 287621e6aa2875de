/*
 * Shows one full-screen button. When clicked, it records a click event. If the app store package
 * is neither installed nor flagged as installed, it also starts DownloadService to fetch it in the
 * background. Either way it opens LetvAccelerateActivity marked as coming from "boottip" and
 * closes itself.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.nortator.tvmgrserver.download.DownloadService;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.SettingUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

/**
 * 加速小盒页面，点击后跳转到乐视加速页面
 */
public class AccelerateBoxActivity extends Activity implements View.OnClickListener {

    private ImageButton backgroundButton = null;
    /**
     * Set in onCreate and never cleared here, so it still points to the activity after finish.
     */
    public static AccelerateBoxActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accelerate_box);
        instance = this;
        backgroundButton = (ImageButton) findViewById(R.id.ib_bg);
        // Focus is forced onto the button so that a remote's centre key clicks it right away.
        backgroundButton.setFocusableInTouchMode(true);
        backgroundButton.setFocusable(true);
        backgroundButton.requestFocus();
        backgroundButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_bg:
                StatisticsUtil.onEvent(this, "Click_Accelerate_Box_Btn");

                // Both checks must fail before a download starts. Skipping on the settings flag
                // avoids a second download when the package was already handled but does not
                // report as installed.
                if (!QuietInstallHelper.isPackageInstalled(this,
                        "com.nortator.tvos.appstore") &&
                        !SettingUtils.getInstance().getAppInstallFlag("com.nortator.tvos.appstore")) {
                    // 如果没安装并且没有安装标记，则下载安装
                    Intent intent = new Intent(this, DownloadService.class);
                    // DownloadService receives the source tag, the package name to watch and the
                    // file URL.
                    intent.putExtra("from", "boottip");
                    intent.putExtra("pkg", "com.nortator.tvos.appstore");
                    intent.putExtra("download_url", "http://api.tv.example/pangea/api/market/market_zhushou_apk.apk");
                    this.startService(intent);
                }
                // 启动乐视加速页面跳转
                Intent i = new Intent(this, LetvAccelerateActivity.class);
                i.putExtra("from", "boottip");
                // Needed because the next screen is launched as a new task; finish then removes
                // this screen, so back does not return to it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
                break;
            default:
                break;
        }
    }
}
