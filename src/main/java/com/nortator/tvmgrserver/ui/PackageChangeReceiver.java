/*
 * Watches package install and removal broadcasts for the main activity. While page index 3 is
 * current, each added or removed package is passed to whichever uninstall fragments exist, so
 * their lists stay current. On an install it also pulls the package name from the data string and,
 * if a store download is pending, opens the store when that package appears.
 */
package com.nortator.tvmgrserver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class PackageChangeReceiver extends BroadcastReceiver {
    final MainActivity activity;

    PackageChangeReceiver(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = "";
        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            String dataString = intent.getDataString();
            // Fragments receive the raw data string, prefix included, and only while page 3 is
            // current, so nothing is updated here while other pages are shown.
            if (activity.currentIndex == 3) {
                if (activity.uninstallFragment != null)
                    activity.uninstallFragment.addAppsForPackage(dataString);
                if (activity.appUninstallFragment != null)
                    activity.appUninstallFragment.addPackageApps(dataString);
            }
            // The data string has the form "package:name", so "package:com.example" splits into
            // two parts and the second is used; a string with no colon is used whole.
            if (!TextUtils.isEmpty(dataString)) {
                String[] arrString = dataString.split(":");
                if (arrString.length > 1) {
                    packageName = arrString[1];
                } else {
                    packageName = arrString[0];
                }
            }
            // 监听商城安装
            if (activity.downloadingFlag && !TextUtils.isEmpty(packageName) && packageName.equals("com.nortator.tvos.appstore")) {
                // Reached only while downloadingFlag is set, which InstallCallback does on
                // download completion and undoes on failure.
                activity.openStoreOrDetail();
            }
        }
        // Removal is forwarded only for page 3, the same condition the install path uses.
        if (action.equals("android.intent.action.PACKAGE_REMOVED") && activity.currentIndex == 3) {
            if (activity.uninstallFragment != null)
                activity.uninstallFragment.removeAppForPackage(intent.getDataString());
            if (activity.appUninstallFragment != null)
                activity.appUninstallFragment.removePackageApps(intent.getDataString());
        }
    }
}
