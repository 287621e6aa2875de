package com.nortator.tvmgrserver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppDetailPackageReceiver extends BroadcastReceiver {
    final AppDetailActivity activity;
    AppDetailPackageReceiver(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        // The data string looks like "package:name"; only the shown app's package counts.
        String[] parts = String.valueOf(intent.getDataString()).split(":");
        String packageName = parts[parts.length - 1];
        if(!packageName.equals(this.activity.appInfo.getPackageName())) {
            return;
        }
        // Added and removed change the button state; any other action is ignored.
        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            this.activity.updateButtonState(true);
        } else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            this.activity.updateButtonState(false);
        }
    }
}
