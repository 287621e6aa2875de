/*
 * Keeps rows in the app database in step with installed apps and produces the ordered app list.
 * saveApp inserts a row or updates the matching one. getUninstallInfo and removeApp look rows up
 * by their packagename column. getSortedAppsWithStats merges install times and recent-task data
 * from AppManager, then sorts with InstallTimeComparator. All database work goes through
 * DatabaseManager's shared helper, so DatabaseManager.init must have run first.
 */
package com.nortator.tvmgrserver.launcher.applist;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.launcher.database.DatabaseManager;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.MemoryUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP列表管理类
 * 
 * 
 */
public class AppListManager {

    private final String tag = AppListManager.class.getSimpleName();

    /**
     * 根据包名查询数据库中已存在的所有的APP
     * 
     * 
     */
    private static List<AppInfo> queryByPackage(String packagename) {
        List<AppInfo> appInfos;
        // Matches the packagename column exactly; the result is empty when no row exists, and it
        // can hold several rows because the table has no unique key.
        String[] whereArgs = new String[] { packagename };
        appInfos = DatabaseManager.getDbHelper().queryAppInfos("appinfo", "packagename=?", whereArgs);
        return appInfos;
    }

    /**
     * 保存APP信息到数据库
     * 
     * @param AppInfo
     *            APP相关信息
     * @return 根据类型返回结果
     */
    public final long saveApp(AppInfo AppInfo) {

        long result;
        // Rows are keyed by the pair getAppName and getVersionName, matched against the
        // packagename and classname columns; updateAppInfo uses the same pair in its WHERE clause.
        String[] whereArgs = new String[] { AppInfo.getAppName(), AppInfo.getVersionName() };
        List<AppInfo> thirtyAppInfos = DatabaseManager.getDbHelper().queryAppInfos("appinfo", "packagename =?  and classname =? ", whereArgs);
        if (thirtyAppInfos.size() == 0) {
            // 查询不存在插入
            LogUtil.ErrorLog(tag, "查询不存在在在在在 添加" + AppInfo.getAppName() + "   |  " + AppInfo.getPackageName() + "  |  " + AppInfo.getVersionName());
            // With no match, a new row is inserted and the row id from insertAppInfo is returned.
            result = DatabaseManager.getDbHelper().insertAppInfo(AppInfo);
        } else {
            // 存在,更新
            AppInfo thirtyAppInfo = thirtyAppInfos.get(0);

            // com.nortator apps get the maximum count so they rank ahead; other apps keep the stored
            // count instead of the incoming one.
            if (thirtyAppInfo.getAppName().startsWith("com.nortator")) {
                AppInfo.setVersionCode(Integer.MAX_VALUE);
            } else {
                // 保留历史计数
                AppInfo.setVersionCode(thirtyAppInfo.getVersionCode());
            }
            LogUtil.ErrorLog(tag, "已存在 进行更新");
            // Returns the number of rows changed; every row with the same key pair is rewritten,
            // not only the first one read above.
            result = DatabaseManager.getDbHelper().updateAppInfo(AppInfo);
        }
        LogUtil.DebugLog(tag, "执行数据库操作:" + result);
        return result;
    }

    /**
     * 获取当前安装的所有的APP列表
     * 
     * @return
     */
    public final List<AppInfo> getInstalledApps() {
        // Returns the list from AppManager.getAllUserApps as is.
        List<AppInfo> resultAppInfos = new AppManager(TVMgrApplication.appContext).getAllUserApps();
        LogUtil.DebugLog(tag, "合并前:" + resultAppInfos.size());

        LogUtil.DebugLog("app_size", "合并后:" + resultAppInfos.size());
        return resultAppInfos;
    }

    /**
     * Builds a JSON summary from the first stored row for the package; with no row it returns an
     * empty object rather than null.
     */
    public final JSONObject getUninstallInfo(String packagename) {
        LogUtil.DebugLog(tag, "接收到卸载广播 卸载" + packagename);
        List<AppInfo> thirtyAppInfos = queryByPackage(packagename);
        AppInfo resultInfo = null;
        if (thirtyAppInfos != null && thirtyAppInfos.size() > 0) {
            resultInfo = thirtyAppInfos.get(0);
        }

        JSONObject jsonObject = new JSONObject();
        if (resultInfo != null) {

            // Keys follow the database columns: getPackageName fills appname, getAppName fills
            // packagename and getIconUrl fills versioncode, as in toContentValues.
            String pp = resultInfo.getPackageName();
            try {
                // Each put has its own try, so a failure on one key does not stop the others.
                jsonObject.put("appname", pp == null ? "" : pp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String pp1 = resultInfo.getAppName();
            try {
                jsonObject.put("packagename", pp1 == null ? "" : pp1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String sdverName = resultInfo.getIconUrl();
            try {
                jsonObject.put("versioncode", sdverName == null ? "" : sdverName);

                // sdInfo shares this try block with versioncode, so a JSONException there also
                // skips sdInfo.
                jsonObject.put("sdInfo", MemoryUtils.getInternalSDInfo());//存储信息

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 获取安装排序后的应用列表
     * 
     * @return
     */
    public final List<AppInfo> getSortedAppsWithStats() {
        List<AppInfo> resultAppInfos = new AppManager(TVMgrApplication.appContext).getAppsByFilter(null);
        LogUtil.DebugLog(tag, "合并前:" + resultAppInfos.size());

        LogUtil.DebugLog("app_size", "合并后:" + resultAppInfos.size());

        // 获取APP的最近安装时间
        AppManager tvNewmgr = new AppManager(TVMgrApplication.appContext);
        final  Map<String, JSONObject> aMap = tvNewmgr.getAppTimeInfo();
        LogUtil.DebugLog(tag, "当前安装最大时间:" + aMap.get("maxtime").optLong("maxtime"));

        // Requires getAppTimeInfo to return a maxtime entry; recently used apps later get this
        // value minus their recent-task number, e.g. maxtime 5000 and recent-task value 2 give an
        // update time of 5008.
        Long installTime = 10 + aMap.get("maxtime").optLong("maxtime");

        // 获取最近使用过的APP列表
        AppManager tvmgr = new AppManager(TVMgrApplication.appContext);
        final Map<String, Integer> recentTaskMap = tvmgr.getRecentTaskPackages();

        for (int i = 0; i < resultAppInfos.size(); i++) {
            AppInfo info = resultAppInfos.get(i);
            // appInfo is null for apps missing from the time map; each try below then catches the
            // NullPointerException and sets the field to 0.
            JSONObject appInfo = aMap.get(info.getAppName());
            try {
                info.setInstallTime(appInfo.optLong("size"));
            } catch (Exception e) {
                e.printStackTrace();
                info.setInstallTime((long) 0);
            }
            try {
                info.setUpdateTime(appInfo.optLong("lastupdatetime"));
            } catch (Exception e) {
                e.printStackTrace();
                info.setUpdateTime((long) 0);
            }
            try {
                info.setSize(appInfo.optLong("firstInstalltime"));
            } catch (Exception e) {
                e.printStackTrace();
                info.setSize((long) 0);
            }

            // Recent-task data overrides the stored update time; a smaller recent-task value gives
            // a larger update time and so an earlier place in the sort.
            if ((recentTaskMap != null) && (recentTaskMap.size() > 0) && recentTaskMap.containsKey(info.getAppName())) {
                info.setUpdateTime(installTime - recentTaskMap.get(info.getAppName()).intValue());
            }
            // Applied after the recent-task step, so apps whose getAppName starts with
            // com.nortator get Long.MAX_VALUE and are placed ahead of the rest.
            if (info.getAppName().startsWith("com.nortator")) {
                info.setUpdateTime(Long.MAX_VALUE);
            }
        }

        // 根据时间进行排序
        Collections.sort(resultAppInfos, new InstallTimeComparator(this));
        for (int a = 0; a < resultAppInfos.size(); a++) {
            AppInfo info = resultAppInfos.get(a);
            LogUtil.DebugLog(tag,
                    "按照安装时间排序:" + info.getPackageName()
                            + "  |  "
                            + info.getIconUrl() + " |  "
                            + info.getDescription() + " | "
                            + info.getInstallTime()
                            + " | "
                            + info.getUpdateTime()
                            + " | " + info.getSize());
        }

        return resultAppInfos;
    }

    public final void removeApp(String packagename) {

        // Nothing happens when no row matches; deleteByPackageName removes every matching row in
        // one call, so the loop repeats the same delete once per stored row.
        List<AppInfo> thirtyAppInfos = queryByPackage(packagename);
        if (thirtyAppInfos != null && thirtyAppInfos.size() > 0) {
            for (int i = 0; i < thirtyAppInfos.size(); i++) {
                AppInfo pp = thirtyAppInfos.get(i);
                if (pp != null) {
                    LogUtil.DebugLog(tag, "当前删除:" + pp.getPackageName());
                    DatabaseManager.getDbHelper().deleteByPackageName(packagename);
                }
            }
        }

    }
}
