/*
 * Finds APK archives on the device, describes each one, and deletes old ones. Archives are found
 * either by walking a directory tree (FindAllAPKFile, which appends to the shared apkFileInfos
 * list) or by querying the MediaStore external files table by the APK MIME type (getApkFile and
 * getApkFilePath, which return fresh lists). Each parsed archive gets its label and icon from
 * PackageManager and an install state from doType, which compares its version code with the
 * installed packages. The three-hour threshold in hoursBefore decides which files FindAllAPKFile
 * and getApkFilePath list and which ones delApkOneDayBefore and deleteAllApk delete.
 */
package com.nortator.tvmgrserver.clean.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortator.tvmgrserver.clean.entity.ApkFileInfo;
import com.nortator.tvmgrserver.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ApkUtils {
    // 已安装
    private static int INSTALLED = 0;
    // 未安装
    private static int UNINSTALLED = 1;
    // 已安装，但有更新；
    private static int INSTALLED_UPDATE = 2;
    // 3小时的毫秒数
    private static long hoursBefore = (60 * 60 * 1000) * 3;
    private Context context;
    /**
     * Filled by FindAllAPKFile across its recursive calls and across separate calls. Nothing here
     * clears it, so scanning the same tree twice adds every entry twice unless setMyFiles replaces
     * the list first.
     */
    private List<ApkFileInfo> apkFileInfos = new ArrayList<>();

    public ApkUtils(Context context) {
        this.context = context;
    }

    public List<ApkFileInfo> getMyFiles() {
        return apkFileInfos;
    }

    public void setMyFiles(List<ApkFileInfo> files) {
        this.apkFileInfos = files;
    }

    /**
     * Walks the tree depth-first. Each regular file whose name ends in ".apk" (in any case) is
     * parsed and, if it is old enough, added to apkFileInfos. Other files are ignored.
     */
    public void FindAllAPKFile(File path) {
        if (path.isFile()) {
            String file = path.getName();
            ApkFileInfo apkFileInfo = new ApkFileInfo();
            if (file.toLowerCase().endsWith(".apk")) {
                String absPath = path.getAbsolutePath();

                PackageManager pm = context.getPackageManager();
                // Returns null for an archive that cannot be parsed, which the next check uses to
                // skip it.
                PackageInfo info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);// 获取包信息
                // 无法解析的安装包跳过
                if (info == null) {
                    return;
                }
                ApplicationInfo appInfo = info.applicationInfo;
                // Archive info does not point at the file by itself, so both source paths are set
                // here to let loadIcon and getApplicationLabel read resources from this archive.
                appInfo.sourceDir = absPath;
                appInfo.publicSourceDir = absPath;
                Drawable icon = appInfo.loadIcon(pm);
                String apkName = (String) pm.getApplicationLabel(appInfo);
                apkFileInfo.setIcon(icon);
                apkFileInfo.setAppName(apkName);
                String packagename = info.packageName;// 包名
                apkFileInfo.setPackageName(packagename);
                apkFileInfo.setFilePath(path.getAbsolutePath());
                long modifyTime = path.lastModified();
                apkFileInfo.setLastModified(modifyTime);
                String version = info.versionName;// 版本名
                apkFileInfo.setVersionName(version);
                int versionCode = info.versionCode;// 版本号
                apkFileInfo.setVersionCode(versionCode);
                // doType scans the whole installed-package list again for every archive found.
                int type = doType(pm, packagename, versionCode);
                apkFileInfo.setType(type);
                // 当前系统时间往前三小时的long值
                long currentTime = System.currentTimeMillis() - hoursBefore;
                // modifyTime代表File path的最近修改时间的long值
                if (modifyTime <= currentTime) {
                    apkFileInfos.add(apkFileInfo);
                }
            }
        } else {
            // listFiles returns null for a path that is neither a file nor a readable directory,
            // so such paths and empty directories end the recursion.
            File[] files = path.listFiles();
            if (files != null && files.length > 0) {
                for (File apk : files) {
                    FindAllAPKFile(apk);
                }
            }
        }
    }

    /**
     * Unlike FindAllAPKFile, this path applies no age filter and does record each file's size. It
     * returns an empty list when the query yields no cursor.
     */
    public List<ApkFileInfo> getApkFile() {
        List<ApkFileInfo> resultsInfos = new ArrayList<ApkFileInfo>();
        // 下面是查找存储卡下所有APK文件的方法，但是需要在/AndroidManifest.xml加操作SDCARD的权限
        // 扫描files文件库
        // 设置请求路径
        Uri uri = MediaStore.Files.getContentUri("external");
        // 创建内容解析者
        ContentResolver resolver = context.getContentResolver();
        // 按MIME类型扫描apk文件
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"application/vnd.android.package-archive"};
        // No sort direction is given, so SQL's default ascending order lists the oldest-modified
        // rows first.
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED;
        // 获取特定类型文件在多媒体内容库（uri）中的游标
        Cursor cursor = resolver.query(uri, null, selection, selectionArgs,
                orderBy);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String apkpath = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Files.FileColumns.DATA));
                DebugLog.log("apkpath", apkpath);
                File file = new File(apkpath);
                // Skips index rows whose file is no longer on disk.
                if (apkpath != null && file.exists()) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(apkpath,
                            PackageManager.GET_ACTIVITIES);// 获取包信息
                    if (info != null) {
                        ApplicationInfo appInfo = info.applicationInfo;
                        ApkFileInfo apkFileInfo = new ApkFileInfo();
                        File f = new File(apkpath);
                        appInfo.sourceDir = apkpath;
                        appInfo.publicSourceDir = apkpath;
                        Drawable icon = appInfo.loadIcon(pm);
                        String apkName = (String) pm.getApplicationLabel(appInfo);
                        apkFileInfo.setIcon(icon);
                        apkFileInfo.setAppName(apkName);
                        String packagename = info.packageName;// 包名
                        apkFileInfo.setPackageName(packagename);
                        apkFileInfo.setFilePath(apkpath);
                        String version = info.versionName;// 版本名
                        apkFileInfo.setVersionName(version);
                        int versionCode = info.versionCode;// 版本号
                        apkFileInfo.setVersionCode(versionCode);
                        // Size and modification time are read from the file itself, not from the
                        // MediaStore row.
                        apkFileInfo.setSize(f.length());
                        apkFileInfo.setLastModified(f.lastModified());
                        int type = doType(pm, packagename, versionCode);
                        apkFileInfo.setType(type);
                        resultsInfos.add(apkFileInfo);
                    }
                }
            }
            cursor.close();
            return resultsInfos;
        }
        return resultsInfos;
    }

    /**
     * Runs the same MediaStore query as getApkFile but returns only paths, and only for files that
     * have not been modified in the last three hours. deleteAllApk deletes exactly this list.
     */
    public List<String> getApkFilePath() {
        List<String> resultsInfos = new ArrayList<String>();
        // 下面是查找存储卡下所有APK文件的方法，但是需要在/AndroidManifest.xml加操作SDCARD的权限
        // 扫描files文件库
        // 设置请求路径
        Uri uri = MediaStore.Files.getContentUri("external");
        // 创建内容解析者
        ContentResolver resolver = context.getContentResolver();
        // 按MIME类型扫描apk文件
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"application/vnd.android.package-archive"};
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED;
        // 获取特定类型文件在多媒体内容库（uri）中的游标
        Cursor cursor = resolver.query(uri, null, selection, selectionArgs,
                orderBy);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String apkpath = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Files.FileColumns.DATA));
                DebugLog.log("apkpath", apkpath);
                File file = new File(apkpath);
                if (apkpath != null && file.exists()) {
                    // The cutoff is recomputed for each row, so a long scan moves it forward
                    // slightly as time passes.
                    long currentTime = System.currentTimeMillis() - hoursBefore;
                    long modifiedTime = file.lastModified();
                    // modifyTime代表File path的最近修改时间的long值
                    if (modifiedTime <= currentTime) {
                        // 判断文件是否超过三小时没有被修改，是则加入列表
                        resultsInfos.add(apkpath);
                    }
                }
            }
            cursor.close();
            return resultsInfos;
        }
        return resultsInfos;
    }

    /**
     * Looks only at the direct children of the directory, without recursing. It deletes each
     * ".apk" file whose last modification is at least hoursBefore old. A null path or a
     * non-directory does nothing, and the result of delete is not checked.
     */
    public void delApkOneDayBefore(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File del : files) {
                        String fileName = del.getName();
                        long modifyTime = del.lastModified();

                        // 当前系统时间往前三小时的long值
                        long currentTime = (System.currentTimeMillis() - hoursBefore);
                        // modifyTime代表File path的最近修改时间的long值
                        if (fileName.toLowerCase().endsWith(".apk")) {
                            if (modifyTime <= currentTime) {
                                // 判断文件是否超过三小时没有被修改，是则删除
                                del.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns INSTALLED (0) at the first match with an equal version code, and INSTALLED_UPDATE
     * (2) when the archive's code is higher. Otherwise it keeps scanning and finally returns
     * UNINSTALLED (1). Example: installed code 5 with archive 7 gives 2, with archive 5 gives 0,
     * and with archive 3 gives 1, because an older archive never returns inside the loop.
     */
    public int doType(PackageManager pm, String packageName, int versionCode) {
        int type = 0;
        List<PackageInfo> packages = pm
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < packages.size(); i++) {
            String packagename = packages.get(i).packageName;
            int versionCode2 = packages.get(i).versionCode;
            // This matches when the archive's package name ends with the installed name, so an
            // exact match also counts.
            if (packageName.endsWith(packagename)) {
                if (versionCode == versionCode2) {
                    // 已经安装，不用更新,可以卸载
                    type = INSTALLED;
                    DebugLog.log("test", "已经安装，不用更新，可以卸载该应用");
                    return type;
                } else if (versionCode > versionCode2) {
                    // 已经安装，但有更新,可以卸载
                    type = INSTALLED_UPDATE;
                    DebugLog.log("test", "已经安装，有更新");
                    return type;
                }
            }
        }
        DebugLog.log("test", "未安装该应用，可以安装");
        type = UNINSTALLED;
        return type;
    }

    /**
     * Adds up getSize over the list. A null or empty list gives 0.
     */
    public long getAllApkSize(List<ApkFileInfo> apkFileInfos) {
        if (apkFileInfos != null) {
            long totalSize = 0;
            for (int i = 0; i < apkFileInfos.size(); i++) {
                totalSize = totalSize + apkFileInfos.get(i).getSize();
            }
            return totalSize;
        } else {
            return 0;
        }

    }

    /**
     * Only deletes what getApkFilePath returns, so APKs unknown to MediaStore or modified within
     * three hours survive. The existence check covers files removed between the query and this
     * loop.
     */
    public void deleteAllApk() {
        List<String> apkPaths = getApkFilePath();
        if (apkPaths != null) {
            for (int i = 0; i < apkPaths.size(); i++) {
                File file = new File(apkPaths.get(i));
                DebugLog.log("apkpath",apkPaths.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 删除指定文件夹下所有文件
     */
    public void deleteDir(File folder) {
        // Deletes regular files at every depth. Directories themselves are kept, because delete
        // runs only in the non-directory branch. A path that does not exist is left alone.
        if (folder.exists()) {
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        deleteDir(file);
                    }
                }
            } else {
                folder.delete();
            }
        }
    }
}
