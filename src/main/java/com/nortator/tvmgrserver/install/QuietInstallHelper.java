package com.nortator.tvmgrserver.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 用于安静安装助手。
 */
public final class QuietInstallHelper {

    public static boolean isQuietInstallReceiverAvailable(Context context) {
        if (context == null) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }

            packageInfo = pm.getPackageInfo("com.android.packageinstaller", PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if ((packageInfo != null) && (packageInfo.receivers != null)) {
            for (ActivityInfo info : packageInfo.receivers) {
                if (info.name.equalsIgnoreCase("com.android.packageinstaller.InstallQuietReceiver")) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean quietInstall(Context context, String filePath, String packageName, String appName, String from) {
        // make the apk file readable for everyone
        try {
            if (filePath != null) {
                Runtime.getRuntime().exec(new String[]{"chmod", "644", filePath});
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean sent = false;
        Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE_QUIET");
        intent.setPackage("com.android.packageinstaller");
        if (filePath != null && context != null) {
            intent.setData(Uri.parse(filePath));
            intent.putExtra("INSTALL_PACKAGE_NAME", packageName);
            intent.putExtra("INSTALL_APP_NAME", appName);
            intent.putExtra("CLIENT_NAME", context.getPackageName());
            intent.putExtra("SECRET_KEY", InstallUtils.getSecretKey(context));
            context.sendBroadcast(intent);
            sent = true;
        }

        HashMap<String, String> eventValueMap = new HashMap<String, String>();
        eventValueMap.put("appname", appName);
        eventValueMap.put("from", from);
        StatisticsUtil.onEvent(context, "quiet_install_app", eventValueMap);

        return sent;
    }

    public static boolean isPackageInstalled(Context context, String packageName){
        List<ApplicationInfo> packageInfoList = context == null ? null : context.getPackageManager().getInstalledApplications(0);
        if (packageInfoList == null || packageInfoList.size() == 0 || TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (ApplicationInfo applicationInfo : packageInfoList) {
            if (!TextUtils.isEmpty(applicationInfo.packageName)) {
                if (applicationInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void launchApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            try {
                context.startActivity(manager.getLaunchIntentForPackage(packageName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
