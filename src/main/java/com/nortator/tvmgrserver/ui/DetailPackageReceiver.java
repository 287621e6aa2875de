/*
 * Keeps the detail screen's button in step with the system's package install and removal
 * broadcasts. When the added or removed package matches the activity's pkg, it calls
 * updateDownloadButton with true after an add and with false after a removal.
 */
package com.nortator.tvmgrserver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DetailPackageReceiver extends BroadcastReceiver {
    final DetailActivity activity;
    DetailPackageReceiver(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // The data string has the form package:name. Splitting on ':' gives the name at index
            // 1, and a string without a colon is used whole.
            String packageName = intent.getDataString().split(":").length > 1 ? intent.getDataString().split(":")[1] : intent.getDataString().split(":")[0];
            if(packageName != null && packageName.equals(this.activity.pkg)) {
                this.activity.updateDownloadButton(true);
            }
        }

        if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            String packageName = intent.getDataString().split(":").length > 1 ? intent.getDataString().split(":")[1] : intent.getDataString().split(":")[0];
            if(packageName != null && packageName.equals(this.activity.pkg)) {
                this.activity.updateDownloadButton(false);
            }
        }
    }
}
