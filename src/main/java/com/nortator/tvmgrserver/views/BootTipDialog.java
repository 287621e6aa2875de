/*
 * Shows a small focusable tip in the bottom-right corner as a system-level window. Pressing its
 * button records a statistics event and starts a background download of a package if it is neither
 * installed nor flagged as installed. It then opens the accelerate screen and dismisses the tip.
 */
package com.nortator.tvmgrserver.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.nortator.tvmgrserver.LetvAccelerateActivity;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.download.DownloadService;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.SettingUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

public class BootTipDialog extends Dialog implements View.OnClickListener {
    private String TAG = BootTipDialog.class.getSimpleName();

    private ImageButton bgIB = null;
    private Context mContext = null;

    public BootTipDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_bg:
                startActivity();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_boot_tip);

        // The window type is chosen by API level: above 19 the dialog uses TYPE_TOAST, otherwise
        // TYPE_SYSTEM_ALERT, so it can appear outside any activity.
        int version = Build.VERSION.SDK_INT;
        if (version > 19) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        getWindow().setAttributes(layoutParams);

        // The button takes focus so a remote or D-pad centre key can press it without touch.
        bgIB = (ImageButton) findViewById(R.id.ib_bg);
        bgIB.setFocusableInTouchMode(true);
        bgIB.setFocusable(true);
        bgIB.requestFocus();
        bgIB.setOnClickListener(this);
    }

    private void startActivity() {
        StatisticsUtil.onEvent(mContext,"Click_Accelerate_Box_Btn");
        // The download starts only when the package is absent and also not marked installed in
        // settings. The service receives the source, package name and download URL as extras.
        if (!QuietInstallHelper.isPackageInstalled(mContext, "com.nortator.tvos.appstore")
                && !SettingUtils.getInstance().getAppInstallFlag("com.nortator.tvos.appstore")) {
            Intent serviceIntent = new Intent(mContext, DownloadService.class);
            serviceIntent.putExtra("from", "boottip");
            serviceIntent.putExtra("pkg", "com.nortator.tvos.appstore");
            serviceIntent.putExtra("download_url", "http://api.tv.appmarket.example/pangea/api/market/market_zhushou_apk.apk");
            mContext.startService(serviceIntent);
        }

        Intent intent = new Intent(mContext, LetvAccelerateActivity.class);
        intent.putExtra("from", "boottip");
        // NEW_TASK is required because mContext need not be an Activity; the "from" extra marks
        // this tip as the launch source.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        dismiss();
    }
}
