/*
 * Drives the update screen on the main thread from messages, reading shared state held on the
 * fragment it was built with: the downloaded and total byte counts, progress bar, status text and
 * downloaded APK file. Message 0 refreshes the percentage, 1 finishes the download and hands the
 * APK to the system package installer, and 2 clears the updating flag and offers a retry dialog.
 */
package com.nortator.tvmgrserver.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.views.DialogView;

final class UpdateProgressHandler extends Handler {
    final UpdateProgressFragment fragment;

    UpdateProgressHandler(UpdateProgressFragment update) {
        super();
        fragment = update;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // The division is done in float so it does not truncate to zero before scaling;
                // for example, 3,000 of 10,000 bytes gives 0.3, then 30.
                int progress = (int) ((((float) fragment.downloadedBytes) / ((float) fragment.totalBytes)) * 100);
                // A percentage of 5 or below leaves the bar and text as they were.
                if (progress > 5) {
                    fragment.progressBar.setProgress(progress);
                    fragment.statusText.setText(((int) ((((float) fragment.downloadedBytes) / ((float) fragment.totalBytes)) * 100)) + "%");
                }
                break;
            case 1:
                fragment.statusText.setText("100%");
                fragment.progressBar.setProgress(100);

                // Installation starts and the activity finishes only if the APK file exists; the
                // updating flag is cleared either way.
                if (fragment.apkFile.exists()) {
                    Uri uri = Uri.fromFile(fragment.apkFile);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    // The intent goes straight to the installer package, carrying this app's
                    // package name and the key from InstallUtils as extras.
                    intent.setPackage("com.android.packageinstaller");
                    intent.putExtra("install&start&param", 1);
                    intent.putExtra("CLIENT_NAME", fragment.activity.getPackageName());
                    intent.putExtra("SECRET_KEY", InstallUtils.getSecretKey(fragment.activity.getApplicationContext()));
                    intent.putExtra("LAUNCH_NOW", "true");
                    fragment.activity.startActivity(intent);
                    fragment.activity.finish();
                }
                fragment.activity.setUpdating(false);
                break;
            case 2:
                fragment.activity.setUpdating(false);
                // The dialog is built only while the fragment is attached, since its context and
                // strings come from the fragment.
                if (fragment.getActivity() != null) {
                    DialogView d = new DialogView(fragment.getActivity(),
                            true,
                            R.drawable.update_title_icon,
                            fragment.getResources().getString(R.string.progress_error),
                            fragment.getResources().getString(R.string.progress_notice),
                            fragment.getResources().getString(R.string.progress_retry),
                            fragment.getResources().getString(R.string.progress_exit));
                    d.setOnClickInterfaceListener(new RetryClickListener(this, d));
                    // Any exception from showing the dialog is caught and printed, so it does not
                    // escape the handler.
                    try {
                        d.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }
}
