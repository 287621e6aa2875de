/*
 * Wraps PackageManager and ActivityManager queries for a launcher. It lists launcher activities
 * and installed packages as AppInfo records, reads install and update times and APK sizes, finds
 * recent and foreground tasks, and starts or uninstalls apps. The constructor stores the context
 * and its PackageManager in static fields, so most static helpers depend on an AppManager having
 * been constructed first; several others take a Context and use its own PackageManager instead.
 * Where they are set, AppInfo fields follow one convention: label in packageName, package name in
 * appName, activity class in versionName, version code text in iconUrl and version name in
 * signature. getAppTimeInfo builds the per-package JSON map that getNewlyInstalledApps reads.
 */
package com.nortator.tvmgrserver.launcher.applist;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
    private static final String logTag = AppManager.class.getSimpleName();
    /**
     * Shared by every instance and by the static helpers; each construction overwrites both with
     * the latest context.
     */
    private static Context appContext;
    private static PackageManager packageManager = null;
    /**
     * Package name of the hosting app, used to keep it out of the lists built by getAppsByFilter
     * and getAllUserApps.
     */
    private String ownPackage = null;

    public AppManager(Context ctx) {
        packageManager = ctx.getPackageManager();
        appContext = ctx;
        ownPackage = appContext.getPackageName();
    }

    /**
     * Starts the first launcher activity the package declares, in a new task with the no-history
     * and clear-top flags. An unknown package is logged and ignored, and a package with no
     * launcher activity starts nothing.
     */
    public static void startApp(Context context, String packageName) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        try {
            PackageInfo pkgInfo = packageManager
                    .getPackageInfo(packageName, 0);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(pkgInfo.packageName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent,
                0);

        // When a package exposes several launcher entries, only the first match is used.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String pkg = ri.activityInfo.packageName;
            String classname = ri.activityInfo.name;
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startIntent.setComponent(new ComponentName(pkg, classname));
            context.startActivity(startIntent);

        }
    }

    /**
     * Returns one AppInfo per launcher activity of the given package, or null when the package has
     * no launch intent. Times and APK size come from getAppTimeInfo, which rebuilds its map over
     * every installed package on each call.
     */
    public static List<AppInfo> getNewlyInstalledApps(String packageName) {
        List<AppInfo> applist = new ArrayList<AppInfo>();
        Intent startActivity = appContext.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (startActivity == null) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        // Sorting by label puts several entries of one package in label order.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        // Constructing here reassigns the static context and PackageManager from
        // TVMgrApplication.appContext.
        AppManager am = new AppManager(TVMgrApplication.appContext);
        Map<String, JSONObject> map = AppManager.getAppTimeInfo();
        for (ResolveInfo info : apps) {
            String nativeCls = info.activityInfo.name;
            String packageNameTmp = info.activityInfo.packageName;
            CharSequence label = info.loadLabel(packageManager);
            String appname = label.toString();
            if (packageNameTmp.equals(packageName)) {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(appname);
                appInfo.setAppName(packageNameTmp);
                appInfo.setVersionName(nativeCls);
                appInfo.setRemark(null);
                // Keys follow getAppTimeInfo: "size" is the APK file length, so installTime
                // receives a byte count and size receives the first-install time. If the package
                // is missing from the map, obj is null and each call below throws; the catch
                // blocks leave that field unset.
                JSONObject obj = map.get(packageNameTmp);
                try {
                    appInfo.setInstallTime(obj.optLong("size"));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    appInfo.setUpdateTime(obj.optLong("lastupdatetime"));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    appInfo.setSize(obj.optLong("firstInstalltime"));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    // Looked up by the requested packageName, which equals packageNameTmp inside
                    // this branch.
                    appInfo.setIconUrl(packageManager.getPackageInfo(packageName.toString(), 0).versionCode + "");
                    appInfo.setSignature(packageManager.getPackageInfo(packageName.toString(), 0).versionName);
                } catch (NameNotFoundException e2) {
                    e2.printStackTrace();
                }
                applist.add(appInfo);
                LogUtil.DebugLog(logTag, "刚刚安装的APP:" + appname + "  |  " + packageName + " | " + nativeCls);
            }
        }
        return applist;
    }

    /**
     * GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data.
     */
    public static List<PackageInfo> getInstalledPackageInfos(Context context) {
        return context.getPackageManager().getInstalledPackages(
                PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /**
     * Maps package name to its index among up to seven most recent tasks, skipping the home
     * activity and tasks whose intent no longer resolves. Indices count skipped entries too: for
     * the list home, A, B the result is A at 1 and B at 2. If a package appears twice, its later,
     * older position overwrites the earlier one. A SecurityException is logged, and whatever was
     * collected before it is returned.
     */
    public static Map<String, Integer> getRecentTaskPackages() {
        LogUtil.DebugLog(logTag, "获取近期任务列表");

        Map<String, Integer> locations = new HashMap<String, Integer>();
        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // RECENT_IGNORE_UNAVAILABLE drops tasks whose app can no longer be started.
            List<ActivityManager.RecentTaskInfo> list = activityManager
                    .getRecentTasks(
                            7,
                            ActivityManager.RECENT_IGNORE_UNAVAILABLE
                    );
            LogUtil.DebugLog("333", "list:" + list.size());

            Intent homeIntent = new Intent("android.intent.action.MAIN")
                    .addCategory("android.intent.category.HOME");
            // Resolved once before the loop so each task can be compared against the home
            // activity.
            ActivityInfo ai = homeIntent.resolveActivityInfo(packageManager, 0);

            for (int i = 0; i < list.size(); i++) {
                ActivityManager.RecentTaskInfo recentTaskInfo = list.get(i);
                Intent intent = recentTaskInfo.baseIntent;

                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                // Skip the home launcher itself
                if (ai != null) {
                    // Both package and class must match, so other activities from the home app's
                    // package are still kept.
                    if ((ai.packageName.equals(recentTaskInfo.baseIntent.getComponent().getPackageName()) && ai.name.equals(recentTaskInfo.baseIntent.getComponent().getClassName()))) {
                        continue;
                    }
                }
                if (resolveInfo == null) {
                    continue;
                }

                String packageName = resolveInfo.activityInfo.packageName.toString();
                String name = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                locations.put(packageName, i);
                LogUtil.DebugLog("333", "近期任务: ---  name:" + name + "   |   " + packageName + " |  " + i);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return locations;
    }

    /**
     * Returns "1" for user apps and updated system apps, "0" for other system apps
     * and for packages that cannot be found.
     */
    public static String getAppType(String packageName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager
                    .getApplicationInfo(packageName, 0);

        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }

        // Updated system apps also carry FLAG_SYSTEM, so this test must come first for them to
        // count as "1".
        if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return "1";
        } else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Builds a map from package name to a JSON object holding lastupdatetime, size (APK file
     * length in bytes) and firstInstalltime. It adds an extra "maxtime" entry with the latest
     * lastUpdateTime across all packages: for updates at 100 and 250 ms, maxtime is 250. Callers
     * iterating the map see the "maxtime" key mixed in with package names.
     */
    public static Map<String, JSONObject> getAppTimeInfo() {
        String filePath = null;
        JSONObject obj = null;
        Map<String, JSONObject> map = new HashMap<>();
        List<PackageInfo> packInfos = packageManager.getInstalledPackages(0);
        long maxtime = 0;
        for (int i = 0; i < packInfos.size(); i++) {
            PackageInfo temp = packInfos.get(i);
            long fitime = temp.firstInstallTime;
            long lastupdatetime = temp.lastUpdateTime;
            if (lastupdatetime > maxtime) {
                maxtime = lastupdatetime;
            }
            filePath = temp.applicationInfo.publicSourceDir;

            File file = new File(filePath);
            // File.length returns 0 when the APK path does not exist.
            long time = file.length();
            obj = new JSONObject();
            try {
                obj.put("lastupdatetime", lastupdatetime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                obj.put("size", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                obj.put("firstInstalltime", fitime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(temp.packageName, obj);
        }
        obj = new JSONObject();
        try {
            obj.put("maxtime", maxtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("maxtime", obj);
        return map;
    }

    /**
     * Opens the system uninstall prompt through ACTION_DELETE with a package: URI; any failure to
     * start it is logged and ignored.
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent;
        try {
            Uri packageUri = Uri.parse("package:" + packageName);
            intent = new Intent(Intent.ACTION_DELETE, packageUri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an explicitly named activity of the package with the same flags as startApp. The
     * package lookup only makes it return early when the package is not installed; errors from
     * starting the activity are logged.
     */
    public static void launchApp(Context context, String packageName,
                                 String activityName) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        try {
            PackageInfo pkgInfo = packageManager
                    .getPackageInfo(packageName, 0);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(pkgInfo.packageName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            it.setComponent(new ComponentName(packageName, activityName));
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like getNewlyInstalledApps but unsorted and without the time map: installTime gets the
     * APK file length and icon gets the application icon. Returns null when the package has no
     * launch intent. If the info lookup fails, an entry keeps only its label, package and class.
     */
    public static List<AppInfo> getAppEntries(String packageName) {
        List<AppInfo> applist = new ArrayList<AppInfo>();
        PackageManager pm = appContext.getPackageManager();
        Intent intentCheck = appContext.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (intentCheck == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent,
                0);

        for (ResolveInfo info : apps) {
            String nativeCls = info.activityInfo.name;
            String packageNameTmp = info.activityInfo.packageName;
            CharSequence label = info.loadLabel(packageManager);
            String appname = label.toString();

            if (packageNameTmp.equals(packageName)) {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(appname);
                appInfo.setAppName(packageName);
                appInfo.setVersionName(nativeCls);
                try {
                    ApplicationInfo appInfo1 = pm
                            .getApplicationInfo(packageName, 0);
                    PackageInfo pkginfo = pm.getPackageInfo(packageName, 0);
                    Drawable draw = pm.getApplicationIcon(appInfo1);
                    String filePath = appInfo1.publicSourceDir;
                    File file = new File(filePath);
                    long time = file.length();
                    appInfo.setIcon(draw);
                    appInfo.setInstallTime(time);
                    appInfo.setSignature(pkginfo.versionName);
                    appInfo.setIconUrl(pkginfo.versionCode + "");
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                applist.add(appInfo);
            }
        }
        return applist;
    }

    /**
     * Uses the same lookup as startApp, but with the caller's PackageManager and only
     * FLAG_ACTIVITY_NEW_TASK, without the no-history and clear-top flags that startApp adds.
     */
    public static void launchAppInNewTask(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        try {
            PackageInfo pkgInfo = packageManager
                    .getPackageInfo(packageName, 0);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(pkgInfo.packageName);
            if (pkgInfo == null) {
                return;
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent,
                0);
        if (apps != null && apps.size() > 0) {
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String pkg = ri.activityInfo.packageName;
                String classname = ri.activityInfo.name;
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setComponent(new ComponentName(pkg, classname));
                context.startActivity(startIntent);
            }
        }
    }

    /**
     * Scans all installed packages for an exact name match and loads that package's icon; returns
     * null if none matches.
     */
    public static Drawable getAppIcon(Context context, String packageName) {

        Drawable appIcon = null;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packInfos.size(); i++) {
            PackageInfo temp = packInfos.get(i);
            if (temp.packageName.equals(packageName)) {
                appIcon = temp.applicationInfo.loadIcon(packageManager);
                break;
            }
        }

        return appIcon;
    }

    /**
     * Returns true only when the top activity of the first task returned by getRunningTasks
     * belongs to packageName; an empty or null task list gives false.
     */
    public static boolean isAppForeground(String packageName) {
        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager
                .getRunningTasks(1);
        String runningPkg = null;
        if (list != null && list.size() > 0) {
            runningPkg = list.get(0).topActivity.getPackageName();
        }
        if (runningPkg != null && packageName.equals(runningPkg)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches names case-insensitively against all packages, including those uninstalled with
     * their data kept. A null or empty name, or any exception, gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.equals("")) {
            return false;
        }
        try {
            List<PackageInfo> packages = context.getPackageManager()
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            int size = packages.size();
            for (int i = 0; i < size; i++) {
                if (packageName.equalsIgnoreCase(packages.get(i).packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Filter values recognised by getAppsByFilter.
     */
    private final String systemFilter = "system";

    private final String userFilter = "user";

    /**
     * Lists every launcher activity as an AppInfo, sorted by label. The filters "system" and
     * "user" both drop this app's own entries and keep everything else; any other filter,
     * including null, keeps all. Activities whose package lookup throws NameNotFoundException are
     * left out without logging. A null or empty query result gives an empty list.
     */
    public final List<AppInfo> getAppsByFilter(String filter) {
        LogUtil.DebugLog(logTag, "获取本地所有APP信息");

        ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = packageManager.queryIntentActivities(
                mainIntent, 0);

        if (apps == null || apps.size() <= 0) {
            return appList;
        }

        // The property is set for the whole process, not only for this sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(
                packageManager));
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = apps.get(i);
            String act = info.activityInfo.name.toString();
            String title = info.loadLabel(packageManager).toString();
            String packageNameTemp = info.activityInfo.packageName.toString();
            try {
                LogUtil.DebugLog(logTag, i + " " + title + " | " + packageNameTemp + " | " + act);
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(info.loadLabel(packageManager).toString());
                appInfo.setAppName(info.activityInfo.packageName.toString());
                appInfo.setVersionName(info.activityInfo.name);
                appInfo.setRemark(null);
                appInfo.setIconUrl(packageManager.getPackageInfo(
                        info.activityInfo.packageName.toString(), 0).versionCode
                        + "");
                appInfo.setSignature(packageManager.getPackageInfo(
                        info.activityInfo.packageName.toString(), 0).versionName);
                if (filter != null && filter.equals(systemFilter)) {
                    if (!appInfo.getAppName().equals(ownPackage)) {
                        appList.add(appInfo);
                    }
                } else if (filter != null && filter.equals(userFilter)) {
                    if (!appInfo.getAppName().equals(ownPackage)) {
                        appList.add(appInfo);
                    }
                } else {
                    appList.add(appInfo);
                }
            } catch (NameNotFoundException e1) {
            }
        }
        return appList;
    }

    /**
     * Sorts in place by version code, highest first, and ignores a null list. Ties keep their
     * order because Collections.sort is stable.
     */
    public final void sortApps(List<AppInfo> appList) {
        if (appList != null) {
            Collections.sort(appList, new AppComparator(this));
        }
    }

    /**
     * Collects installed packages that are neither system nor updated system apps, leaving out
     * this app and a fixed list of package names. Returns an empty list if appContext has not been
     * set by a constructor.
     */
    public final List<AppInfo> getAllUserApps() {
        LogUtil.DebugLog(logTag, "-------getAllUserApps------");
        List<AppInfo> appList = new ArrayList<AppInfo>();
        if (appContext == null) {
            return appList;
        }
        PackageManager pm = appContext.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packInfos.size(); i++) {
            AppInfo appInfo = new AppInfo();
            PackageInfo temp = packInfos.get(i);
            ApplicationInfo appinfo = temp.applicationInfo;
            boolean isUser = (appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (appinfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
            if (isUser) {
                appInfo.setPackageName(temp.applicationInfo.loadLabel(pm).toString());
                Drawable drawable = temp.applicationInfo.loadIcon(pm);
                // A drawable that is not a bitmap is drawn onto an ARGB bitmap of its intrinsic
                // size so it can be compressed for the blank-icon test.
                Bitmap bitmap = null;
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality value, so the byte count depends only on
                // the image content.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // An icon that compresses to almost nothing is treated as blank and replaced by the default icon
                if (baos.toByteArray().length < 150) {
                    appInfo.setIcon(appContext.getResources().getDrawable(R.drawable.icon_android));
                } else {
                    appInfo.setIcon(drawable);
                }
                appInfo.setSignature(temp.versionName);
                appInfo.setIconUrl(temp.versionCode + "");
                appInfo.setAppName(temp.packageName);
                // size takes the first-install time and installTime takes the APK file length, the
                // same way getNewlyInstalledApps fills them.
                appInfo.setSize(temp.firstInstallTime);
                appInfo.setUpdateTime(temp.lastUpdateTime);

                String filePath = temp.applicationInfo.publicSourceDir;
                File file = new File(filePath);
                long time = file.length();
                appInfo.setInstallTime(time);

                // This app and the listed package names are excluded even though they pass the
                // user-app test.
                if (!temp.packageName.equals(ownPackage) && !temp.packageName.equals("com.letv.tv")
                        && !temp.packageName.equals("com.media.tv") && !temp.packageName.equals("com.lesports.tv")
                        && !temp.packageName.equals("com.letv.leso") && !temp.packageName.equals("com.letv.tvinput")
                        && !temp.packageName.equals("com.nortator.tvos.appstore") && !temp.packageName.equals("com.tvos.store.music")) {
                    appList.add(appInfo);
                }
            }
        }
        return appList;
    }

}
