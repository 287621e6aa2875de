/*
 * Finds APK archives on the device, either by walking a directory tree or by querying the
 * MediaStore external files table for the APK MIME type, and reads each archive's icon, label,
 * package name and version through PackageManager. Each archive is classified against the
 * installed packages as installed, update available or not installed. Static helpers work on a
 * single path or PackageInfo. Instance methods use the Context given to the constructor, and
 * FindAllAPKFile appends to a list that getMyFiles returns. Several methods apply a three-hour
 * cutoff on file modification time before listing or deleting archives.
 */
package com.nortator.tvmgrserver.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nortator.tvmgrserver.entity.ApkFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装包工具类
 *
 */
public class ApkUtils {
	//已经安装
	private static int INSTALLED = 0;
	//未安装
	private static int UNINSTALLED = 1;
	//已经安装，待更新
	private static int INSTALLED_UPDATE = 2;

	//3个小时前的
	private static long hoursBefore = 3 * 3600000;
	/**
	 * Supplies the PackageManager and ContentResolver used by the instance methods.
	 */
	private Context context;
	/**
	 * Accumulates FindAllAPKFile results across calls; nothing in this class clears it.
	 */
	private List<ApkFileInfo> apkFileInfos = new ArrayList<>();

	public ApkUtils(Context context) {
		super();
		this.context = context;
	}


	/**
	 * 获取app_type类型
	 *
	 * @param mPackageManager
	 * @param packageName
	 * @param versionCode
	 * @return
	 */
	private static int doType(PackageManager mPackageManager, String packageName,
			int versionCode) {
		// Scans every installed package, and a package matches when the archive's package name
		// ends with the installed name. Equal version codes give INSTALLED and a higher archive
		// version gives INSTALLED_UPDATE. A lower archive version keeps scanning, so with no other
		// match the result is UNINSTALLED. For example, archive version 5 against installed 3
		// returns INSTALLED_UPDATE, while 3 against installed 5 returns UNINSTALLED.
		List<PackageInfo> packageInfos = mPackageManager
				.getInstalledPackages(8192);
		for (PackageInfo packageInfo : packageInfos) {
			String name = packageInfo.packageName;
			int versioncode = packageInfo.versionCode;
			if (packageName.endsWith(name)) {
				if (versionCode == versioncode) {
					LogUtil.DebugLog("test", "已经安装，不用更新，可以卸载该应用");
					return INSTALLED;
				} else if (versionCode > versioncode) {
					LogUtil.DebugLog("test", "已经安装，有更新");
					return INSTALLED_UPDATE;
				}
			}
		}
		LogUtil.DebugLog("test", "未安装该应用，可以安装");
		return UNINSTALLED;
	}

	public static ApkFileInfo getApkFileInfo(Context context, String filePath) {
		// A null context or empty path returns null; an archive that cannot be parsed, or that
		// throws, leaves the returned ApkFileInfo holding only its default values.
		if (context == null || TextUtils.isEmpty(filePath)) {
			return null;
		}
		ApkFileInfo aci = new ApkFileInfo();
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				// Pointing sourceDir and publicSourceDir at the archive lets loadIcon and
				// loadLabel read resources from the uninstalled file.
				appInfo.sourceDir = filePath;
				appInfo.publicSourceDir = filePath;
				File file = new File(filePath);
				aci.setApkIcon(appInfo.loadIcon(packageManager));
				aci.setAppName(appInfo.loadLabel(packageManager).toString());
				aci.setPackageName(appInfo.packageName);
				aci.setVersionCode(packageInfo.versionCode);
				aci.setVersionName(packageInfo.versionName);
				aci.setAppPath(filePath);
				// Size and timestamp come from the file on disk, not from the package metadata.
				aci.setAppSize(file.length());
				aci.setApkCreateTime(file.lastModified());
				aci.setType(doType(packageManager, appInfo.packageName, packageInfo.versionCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aci;
	}

	/**
	 * 根据路径找到安装包图标
	 *
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static Drawable getApkIcon(Context context, String apkPath) {
		File file = new File(apkPath);
		Drawable mApkIcon = null;
		// Returns null when the path does not exist or the archive cannot be parsed.
		if (apkPath != null && file.exists()) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
					apkPath, 1);
			if (packageInfo != null) {
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				appInfo.sourceDir = apkPath;
				appInfo.publicSourceDir = apkPath;
				mApkIcon = appInfo.loadIcon(packageManager);
			}
		}
		return mApkIcon;
	}

	/**
	 * 根据安装包全路径找到安装包包名
	 *
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static String getApkPackageName(Context context, String apkPath) {
		File file = new File(apkPath);
		// Stays an empty string, not null, when the file is missing or cannot be parsed.
		String mApkPackageName = "";
		if (apkPath != null && file.exists()) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
					apkPath, 1);
			if (packageInfo != null) {
				mApkPackageName = packageInfo.packageName;
			}
		}
		return mApkPackageName;
	}

	/**
	 * 通过pm获取packageInfo 获取所安装应用程序的图标
	 *
	 * @param context
	 * @param packageInfo
	 * @return
	 */
	public static Drawable parseApkIcon(Context context, PackageInfo packageInfo) {
		PackageManager pm = context.getPackageManager();
		if (packageInfo == null) {
			return null;
		}
		Drawable icon = packageInfo.applicationInfo.loadIcon(pm);

		if (icon == null) {
			return null;
		}

		// The icon counts as absent when it wraps the very same Bitmap object as the system
		// default activity icon, so callers get null instead of the generic icon; drawables that
		// are not BitmapDrawable are returned as loaded.
		if (icon instanceof BitmapDrawable && pm.getDefaultActivityIcon() instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) icon;
			BitmapDrawable defaultbd = (BitmapDrawable) pm.getDefaultActivityIcon();

			if (bd.getBitmap() == defaultbd.getBitmap()) {
				return null;
			}
		}
		return icon;
	}

	/**
	 * 先获得未安装应用程序的PackageInfo 获取程序图标 要获取未安装应用的图标，先得到应用程序的安装包的路径。 然后根据应用程序的安装包路径获得包的信息。
	 *
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static Drawable parseApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		// This overload starts from an archive path, so the source directories are set before the
		// icon is loaded; the default-icon check then runs as in the PackageInfo overload.
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return null;
		}
		info.applicationInfo.sourceDir = apkPath;
		info.applicationInfo.publicSourceDir = apkPath;
		Drawable icon = info.applicationInfo.loadIcon(pm);

		if (icon == null) {
			return null;
		}

		if (icon instanceof BitmapDrawable && pm.getDefaultActivityIcon() instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) icon;
			BitmapDrawable defaultbd = (BitmapDrawable) pm.getDefaultActivityIcon();

			if (bd.getBitmap() == defaultbd.getBitmap()) {
				return null;
			}
		}
		return icon;
	}

	public void FindAllAPKFile(File rootFile) {
		// Directories are walked recursively, and each parseable file ending in .apk, in any
		// letter case, is appended to apkFileInfos, so repeated calls accumulate entries.
		if (rootFile.isFile()) {
			String fileName = rootFile.getName();
			ApkFileInfo aci = new ApkFileInfo();
			if (fileName.toLowerCase().endsWith(".apk")) {
				String apkPath = rootFile.getAbsolutePath();
				PackageManager pm = context.getPackageManager();
				PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath,
						PackageManager.GET_ACTIVITIES);
				// pkgInfo is null for an archive that cannot be parsed; such files are skipped.
				if (pkgInfo == null) {
					return;
				}
				ApplicationInfo appInfo = pkgInfo.applicationInfo;
				appInfo.sourceDir = apkPath;
				appInfo.publicSourceDir = apkPath;
				aci.setApkIcon(appInfo.loadIcon(pm));
				aci.setAppName(pm.getApplicationLabel(appInfo).toString());
				String packageName = pkgInfo.packageName;
				aci.setPackageName(packageName);
				aci.setAppPath(rootFile.getAbsolutePath());
				long apkTime = rootFile.lastModified();
				aci.setApkCreateTime(apkTime);
				aci.setVersionName(pkgInfo.versionName);
				int versionCode = pkgInfo.versionCode;
				aci.setVersionCode(versionCode);
				int doType = doType(pm, packageName, versionCode);
				aci.setType(doType);
				long currentTimeMillis = System.currentTimeMillis();

				// hoursBefore is 3 × 3,600,000 = 10,800,000 ms, so only archives last modified at
				// least three hours ago are kept; with now at 20,000,000, a file from 9,000,000
				// qualifies (9,000,000 ≤ 9,200,000) but one from 9,500,000 does not.
				if (apkTime <= currentTimeMillis - hoursBefore) {
					apkFileInfos.add(aci);
				}
			}

		} else {
			// listFiles gives null for unreadable paths, which ends the walk at that point.
			File[] files = rootFile.listFiles();
			// 遍历目录下面的所有文件
			if (files != null && files.length > 0) {
				for (File file : files) {
					// 如果目录下还有目录则进行递归
					FindAllAPKFile(file);
				}

			}
		}

	}

	/**
	 * 删除3小时之前的apk包
	 *
	 * @param fileDir
	 */

	public void delApkOneDayBefore(String fileDir) {
		// Looks only at the direct children of fileDir, without recursion, and deletes .apk files
		// older than the hoursBefore cutoff; the result of delete is not checked.
		if (fileDir == null) {
			return;
		}
		File file = new File(fileDir);
		if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			if (listFiles != null && listFiles.length > 0) {

				for (File fi : listFiles) {
					String name = fi.getName();
					long lastModified = fi.lastModified();
					if (name.toLowerCase().endsWith(".apk")) {

						if (lastModified <= System.currentTimeMillis() - hoursBefore) {
							fi.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * 删除3小时之前的所有安装包
	 */
	public void deleteAllApk() {
		// Candidate paths come from getApkFilePath, so only MediaStore-indexed archives past the
		// three-hour cutoff are removed.
		List<String> apkFilePath = getApkFilePath();
		if (apkFilePath != null) {
			for (int i = 0; i < apkFilePath.size(); i++) {
				File file = new File(apkFilePath.get(i));
				LogUtil.DebugLog("apkpath", apkFilePath.get(i));
				if (file.exists()) {
					file.delete();
				}
			}
		}

	}

	/**
	 * 删除文件夹下的所有文件或单个文件
	 *
	 * @param f
	 */
	public void deleteDir(File f) {
		// Deletes regular files depth first, while the directories themselves are left in place,
		// empty.
		if (f.exists()) {
			File[] files;
			if (f.isDirectory()) {
				files = f.listFiles();
				// A null from listFiles, for example on unreadable directories, is skipped.
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						deleteDir(file);
					}
				}
			} else {
				f.delete();
			}
		}
	}

	/**
	 * 所有安装包大小
	 *
	 * @param filePath
	 * @return
	 */
	public long getAllApkSize(List<ApkFileInfo> filePath) {
		// A null list gives 0; otherwise each entry's recorded size is summed into a long.
		long length = 0;
		if (filePath != null) {
			for (int i = 0; i < filePath.size(); i++) {
				length += (filePath.get(i).getAppSize());
			}
		}
		return length;
	}

	/**
	 * 所有的安装包
	 *
	 * @return
	 */
	public List<ApkFileInfo> getApkFile() {
		List<ApkFileInfo> aci = new ArrayList<>();
		Uri apkUri = MediaStore.Files.getContentUri("external");
		ContentResolver cr = context.getContentResolver();
		// Selects every indexed file with the APK MIME type, ordered by modification date
		// ascending because no direction is given.
		Cursor mCursor = cr.query(apkUri,
				null,
				MediaStore.Files.FileColumns.MIME_TYPE + "=?",
				new String[]{"application/vnd.android.package-archive"},
				MediaStore.Files.FileColumns.DATE_MODIFIED);
		if (mCursor != null) {
			// Unlike getApkFilePath, no age cutoff applies here; rows whose file is gone or cannot
			// be parsed are skipped.
			while (mCursor.moveToNext()) {
				int pathIndex = mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
				String apkPath = mCursor.getString(pathIndex);
				LogUtil.DebugLog("apkpath", apkPath);

				File file = new File(apkPath);
				if (apkPath != null && file.exists()) {
					PackageManager pm = context.getPackageManager();
					PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
					if (pkgInfo != null) {
						ApplicationInfo appInfo = pkgInfo.applicationInfo;
						ApkFileInfo aci1 = new ApkFileInfo();
						File file1 = new File(apkPath);
						appInfo.sourceDir = apkPath;
						appInfo.publicSourceDir = apkPath;
						aci1.setApkIcon(appInfo.loadIcon(pm));
						aci1.setAppName(pm.getApplicationLabel(appInfo).toString());
						String packageName = pkgInfo.packageName;
						aci1.setPackageName(packageName);
						aci1.setAppPath(apkPath);
						aci1.setVersionName(pkgInfo.versionName);
						int versionCode = pkgInfo.versionCode;
						aci1.setVersionCode(versionCode);
						aci1.setAppSize(file1.length());
						long lastModified = file1.lastModified();
						aci1.setApkCreateTime(lastModified);
						int doType = doType(pm, packageName, versionCode);
						aci1.setType(doType);
						aci.add(aci1);
					}
				}

			}
			mCursor.close();
		}
		return aci;
	}

	/**
	 * 所有有效时间的安装包的路径
	 *
	 * @return
	 */
	public List<String> getApkFilePath() {

		List<String> aci = new ArrayList<>();
		Uri apkUri = MediaStore.Files.getContentUri("external");
		ContentResolver cr = context.getContentResolver();
		Cursor mCursor = cr.query(apkUri,
				null,
				MediaStore.Files.FileColumns.MIME_TYPE + "=?",
				new String[]{"application/vnd.android.package-archive"},
				MediaStore.Files.FileColumns.DATE_MODIFIED);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				int pathIndex = mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
				String apkPath = mCursor.getString(pathIndex);
				LogUtil.DebugLog("apkpath", apkPath);
				File file = new File(apkPath);
				if (apkPath != null && file.exists()) {
					long apkTime = file.lastModified();
					long currentTimeMillis = System.currentTimeMillis();
					// Same three-hour rule as FindAllAPKFile: a path is listed only when its file
					// was last modified at least hoursBefore ago.
					if (apkTime <= currentTimeMillis - hoursBefore) {
						aci.add(apkPath);
					}

				}
			}
			mCursor.close();
		}
		return aci;
	}

	public List<ApkFileInfo> getMyFiles() {
		// Returns the live list, not a copy, so the caller sees later FindAllAPKFile additions and
		// its own changes affect this instance.
		return apkFileInfos;
	}

	public void setMyFiles(List<ApkFileInfo> myFiles) {
		// Later FindAllAPKFile calls append to the list supplied here.
		this.apkFileInfos = myFiles;
	}
}
