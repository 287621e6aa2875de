/*
 * Lists installed applications and launches, installs or removes them through PackageManager,
 * Intents and the pm command. The listing methods read installed packages and use filterApp to
 * tell user-installed or updated system apps from untouched system apps. They copy label, icon,
 * versions, times and APK size into AppInfo objects, or, for apps granted the boot-completed
 * permission, into maps. Install, uninstall and launch start activities on the stored Context,
 * while uninstallAPK runs the pm tool directly in a child process. The appInfo, appInfos and list
 * fields are overwritten by the methods that fill them, so an instance keeps only the latest
 * results.
 */
package com.nortator.tvmgrserver.clean.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.tvmgrserver.clean.entity.AppInfo;
import com.nortator.tvmgrserver.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class AppUtils {
    private final static String TAG =
            AppUtils.class.getSimpleName();

    private Context context;
    /**
     * Scratch object that the listing loops reuse, reassigned for each package and set to null
     * after it is added.
     */
    private AppInfo appInfo;
    /**
     * Holds the result of the most recent getAllDataApps call.
     */
    private List<AppInfo> appInfos;
    private PackageManager packageManager;
    /**
     * Holds the result of the most recent fetch_installed_apps call.
     */
    private List<Map<String, Object>> list;
    /**
     * fetch_installed_apps keeps only packages that have been granted this permission.
     */
    private static final String BOOT_START_PERMISSION = "android.permission.RECEIVE_BOOT_COMPLETED";

    public AppUtils(Context context) {
        super();
        this.context = context;
        // checkAppIsExist and startApplication use this cached manager. The other methods fetch it
        // again from context.
        this.packageManager = this.context.getPackageManager();
    }

    /**
     * 获取本机所有应用
     */
    public List<AppInfo> getAllDataApps() {
        DebugLog.log(TAG, "-------getAllApps------");

        // A new list replaces the field's previous contents on every call. With a null context the
        // empty list is returned.
        appInfos = new ArrayList<>();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            // 获取系统中安装的所有软件信息
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            for (int i = 0; i < apps.size(); i++) {
                appInfo = new AppInfo();
                PackageInfo app = apps.get(i);
                String appName = app.applicationInfo.loadLabel(pm).toString();
                appInfo.setLabel(appName);
                String appVersionName = app.versionName;
                appInfo.setVersionName(appVersionName);
                int appVersionCode = app.versionCode;
                appInfo.setVersionCode(appVersionCode);
                Drawable appIcon = app.applicationInfo.loadIcon(pm);
                appInfo.setIcon(appIcon);
                // Records whether filterApp counts this package as user-installed or an updated
                // system app, so callers can separate system apps from the full list.
                boolean filtered = filterApp(app.applicationInfo);
                appInfo.setFiltered(filtered);
                appInfo.setPackageName(app.packageName);
                long firstInstallTime = app.firstInstallTime;
                appInfo.setFirstInstallTime(firstInstallTime);
                long lastUpdateTime = app.lastUpdateTime;
                appInfo.setLastUpdateTime(lastUpdateTime);
                String path = app.applicationInfo.publicSourceDir;
                // The size is the length of the base APK file at publicSourceDir only.
                long apkSize = new File(path).length();
                appInfo.setSize(apkSize);
                appInfos.add(appInfo);
                appInfo = null;
            }
            return appInfos;
        }
        return appInfos;
    }

    /**
     * 获取本机所有用户应用
     */
    public List<AppInfo> getAllUserApps() {
        List<AppInfo> myAppInfos = new ArrayList<>();

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            // 获取系统中安装的所有软件信息
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            for (int i = 0; i < apps.size(); i++) {
                appInfo = new AppInfo();
                PackageInfo app = apps.get(i);
                // Only packages that pass filterApp are copied, which is why setFiltered is given
                // true directly below.
                boolean filtered = filterApp(app.applicationInfo);
                if (filtered) {
                    String appName = app.applicationInfo.loadLabel(pm)
                            .toString();
                    appInfo.setLabel(appName);
                    String appVersionName = app.versionName;
                    appInfo.setVersionName(appVersionName);
                    int appVersionCode = app.versionCode;
                    appInfo.setVersionCode(appVersionCode);
                    Drawable appIcon = app.applicationInfo.loadIcon(pm);
                    appInfo.setIcon(appIcon);
                    appInfo.setFiltered(true);
                    appInfo.setPackageName(app.packageName);
                    long firstInstallTime = app.firstInstallTime;
                    appInfo.setFirstInstallTime(firstInstallTime);
                    long lastUpdateTime = app.lastUpdateTime;
                    appInfo.setLastUpdateTime(lastUpdateTime);
                    String path = app.applicationInfo.publicSourceDir;
                    long apkSize = new File(path).length();
                    appInfo.setSize(apkSize);
                    myAppInfos.add(appInfo);
                    appInfo = null;
                }
            }
            return myAppInfos;
        }
        return myAppInfos;
    }

    /**
     * Example: flags with only FLAG_SYSTEM give false. FLAG_SYSTEM together with
     * FLAG_UPDATED_SYSTEM_APP gives true, and neither flag gives true.
     */
    public static boolean filterApp(ApplicationInfo info) {
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;

        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 卸载一个应用
     *
     * @param packageName 应用程序的包名
     */
    public static void uninstallAPK(String packageName) {
        DebugLog.log(TAG, "-------uninstall------");
        DebugLog.log(TAG, "start time: " + System.currentTimeMillis());
        DebugLog.log(TAG, "packageName: " + packageName);
        // A null or empty package name returns before any process is started.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The package name is passed as its own argument to the pm process, so no shell parses it.
        String[] args = {"pm", "uninstall", packageName};
        ProcessBuilder builder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = builder.start();

            // Reads stderr to its end first, then appends a newline and stdout, so both outputs
            // end up in one logged string.
            errIs = process.getErrorStream();
            int read = -1;
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }

            byte[] data = baos.toByteArray();//收集到的输出封装在data中
            // Decodes the bytes with the platform default charset.
            String result = new String(data);
            DebugLog.log(TAG, "result: " + result);
        } catch (Exception e) {
            DebugLog.log(TAG, "uninstall " + packageName + " error");
            e.printStackTrace();
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The process is destroyed after its streams are closed, whether or not reading
            // succeeded.
            if (process != null) {
                process.destroy();
            }
        }
        DebugLog.log(TAG, "end time: " + System.currentTimeMillis());
    }

    /**
     * GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data. Unlike
     * the other listing methods, this one returns null rather than an empty list when the manager
     * gives no list.
     */
    public ArrayList<AppInfo> getInstalledApps() {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppInfo> appsList = new ArrayList<>();

        List<ApplicationInfo> apps = pm
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (apps != null) {
            List<ApplicationInfo> userApps = new ArrayList<ApplicationInfo>();
            for (ApplicationInfo app : apps) {
                if (filterApp(app)) {
                    userApps.add(app);
                }

            }
            for (int i = 0; i < userApps.size(); i++) {
                ApplicationInfo app = userApps.get(i);
                String sourceDir = app.publicSourceDir;
                File file = new File(sourceDir);
                // The file length is cast to int and boxed before it is stored.
                Integer size = (int) file.length();// 应用大小
                // This is the APK file's modification time, and it is stored below as the last
                // update time instead of PackageInfo.lastUpdateTime.
                long modifyTime = file.lastModified();// 最后修改时间
                AppInfo applicationInfo = new AppInfo();

                applicationInfo.setLabel(app.loadLabel(pm).toString());
                applicationInfo.setPackageName(app.packageName);
                applicationInfo.setSize(size);

                try {
                    // Two separate lookups fetch the version name and code. If the package cannot
                    // be found, both stay unset and the entry is still added.
                    applicationInfo.setVersionName(pm.getPackageInfo(applicationInfo.getPackageName(),0).versionName);
                    applicationInfo.setVersionCode(pm.getPackageInfo(applicationInfo.getPackageName(),0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                applicationInfo.setIcon(app.loadIcon(pm));
                applicationInfo.setLastUpdateTime(modifyTime);
                // Always true here, since only apps that passed filterApp reach this loop.
                applicationInfo.setFiltered(filterApp(app));


                appsList.add(applicationInfo);
            }
            return appsList;
        }
        return null;
    }

    /**
     * 安装获取下来的安装包
     */
    public void installApk(String APKPath) {
        // Nothing happens when the path does not exist. Otherwise the system installer is opened
        // with a file Uri and the APK MIME type.
        File file = new File(APKPath);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            // 打开App Install
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public void uninstall(String packagename) {
        // An uninstall is only requested for a package that checkAppIsExist finds. It is handed to
        // the system uninstaller activity through ACTION_DELETE and a "package:" Uri.
        if (checkAppIsExist(packagename)) {
            try {
                Uri packageUri = Uri.parse("package:" + packagename);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                uninstallIntent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(uninstallIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean checkAppIsExist(String appPackgeName) {
        // A null or empty name returns false without querying the manager.
        if (appPackgeName == null || "".equals(appPackgeName)) {
            return false;
        }
        try {
            // Success of the lookup is the only signal. NameNotFoundException falls through to
            // return false.
            packageManager.getApplicationInfo(appPackgeName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 运行应用软件
     */
    public void startApplication(String packagename) {
        // Null when the package has no launcher entry, in which case nothing is started.
        Intent intent = packageManager.getLaunchIntentForPackage(packagename);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 遍历启动入口的包名和类名（返回的列表未填充）
     */
    public List<Map<String, String>> getAppStartNumber(){
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // ACTION_MAIN with no category matches every main entry activity, not only launcher ones.
        List<ResolveInfo> rlist = pm.queryIntentActivities(intent, 0);
        List<ComponentName> startList = new ArrayList<ComponentName>();
        List<Map<String,String>>  detectList = new ArrayList<>();
        for (ResolveInfo info : rlist) {
            // Each component pairs the activity's package name with its class name. startList
            // stays local to this method.
            startList.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        // detectList is returned as created, so callers always receive an empty list.
        return detectList;
    }

    /**
     * 获取所有具有开机启动权限的应用程序，将相关信息填充到list
     */
    public List<Map<String, Object>> fetch_installed_apps() {
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        // Sized to the full app count, although only permitted apps are added.
        list = new ArrayList<Map<String, Object>>(apps.size());
        for(ApplicationInfo app : apps){
            // Skips every package that has not been granted RECEIVE_BOOT_COMPLETED.
            if(context.getPackageManager().checkPermission(BOOT_START_PERMISSION,app.packageName) != PackageManager.PERMISSION_GRANTED ){
                continue;
            }
            String appName=context.getPackageManager().getApplicationLabel(app).toString();
            String packageName=app.packageName;
            Drawable icon=context.getPackageManager().getApplicationIcon(app);
            //app相关信息存储到map
            Map<String, Object> map = new HashMap<String, Object>();
            // Each map uses the keys "name" (label), "package" (package name) and "img" (icon
            // Drawable).
            map.put("name", appName);
            map.put("package", packageName);
            map.put("img", icon);
            //app相关信息放置到list
            list.add(map);
        }
        //返回list
        return list;
    }

}
