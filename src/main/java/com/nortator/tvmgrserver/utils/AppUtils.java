/*
 * Queries and acts on the apps installed on the device through Android's PackageManager, holding
 * one Context and its PackageManager from construction. The listing methods walk the installed
 * packages or the launcher activities and turn each into an InstalledAppInfo or a
 * name/package/icon map. filterApp decides which of these count as user apps. The action methods
 * start an app by its launch intent, hand an APK file to whatever handles the package-archive
 * type, or run the pm uninstall command in a child process and log its output. The static helpers
 * need no instance; the other methods rely on the context given to the constructor.
 */
package com.nortator.tvmgrserver.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.tvmgrserver.entity.InstalledAppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {

	private static final String TAG = AppUtils.class.getSimpleName();

	/**
	 * fetch_installed_apps returns only the apps that have been granted this permission.
	 */
	private static final String BOOT_START_PERMISSION = "android.permission.RECEIVE_BOOT_COMPLETED";

	private Context context;
	/**
	 * Cached once in the constructor and used by getAppInfoforPackageName and startApplication;
	 * the other methods fetch the manager again from the context.
	 */
	private PackageManager packageManager;
	/**
	 * Holds the list built by the latest fetch_installed_apps call; each call replaces it and
	 * returns this same object.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Scratch slot reused by getAllDataApps and getAllUserApps for the entry being filled, set
	 * back to null after each add.
	 */
	private InstalledAppInfo appInfo;

	public AppUtils(Context context) {
		this.context = context;
		packageManager = context.getPackageManager();
	}

	/**
	 * Returns true for apps without FLAG_SYSTEM and for system apps that carry
	 * FLAG_UPDATED_SYSTEM_APP. It returns false only for a system app with no update flag:
	 * FLAG_SYSTEM set with the update flag clear gives false, and FLAG_SYSTEM clear gives true.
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
	 * Reports whether the com.android.packageinstaller package declares a receiver named
	 * com.android.packageinstaller.InstallQuietReceiver, ignoring case. If that package is absent,
	 * the lookup exception is printed and the result is false, as it is when the package has no
	 * receivers.
	 */
	public static boolean hasQuietInstallReceiverInit(Context paramContext) {
		boolean flag = false;
		PackageInfo packageinfo = null;
		try {
			packageinfo = paramContext.getPackageManager().getPackageInfo(
					"com.android.packageinstaller",
					PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo != null) {
			ActivityInfo[] receivers = packageinfo.receivers;
			if (receivers != null) {
				int n = receivers.length;
				int i = 0;
				while (i < n) {
					ActivityInfo receiver = receivers[i];
					if (receiver.name
							.equalsIgnoreCase("com.android.packageinstaller.InstallQuietReceiver")) {
						flag = true;
						break;
					}
					i++;
				}
			}
		}
		return flag;
	}

	/**
	 * Runs pm uninstall for the package in a child process and blocks until both of its output
	 * streams end. The combined text is only logged, so the caller learns nothing of success or
	 * failure, and no exception reaches it.
	 */
	public static void uninstallAPK(String packagename) {
		InputStream error = null, input = null;
		Process process = null;
		LogUtil.DebugLog(TAG, "-------uninstall------");
		LogUtil.DebugLog(TAG, "start time: " + System.currentTimeMillis());
		LogUtil.DebugLog(TAG, "packageName: " + packagename);
		// TextUtils.isEmpty treats null as empty, so a null or empty name returns after the
		// opening log lines but before any process starts.
		if (TextUtils.isEmpty(packagename))
			return;
		String[] command = new String[] { "pm", "uninstall", packagename };
		ProcessBuilder processbuilder = new ProcessBuilder(command);
		try {
			ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
			process = processbuilder.start();
			error = process.getErrorStream();
			int read;
			// Standard error is drained first and standard output second, with one newline between
			// them in the logged result.
			while ((read = error.read()) != -1) {
				outBuf.write(read);
			}
			outBuf.write('\n');
			input = process.getInputStream();
			while ((read = input.read()) != -1) {
				outBuf.write(read);
			}
			byte[] data = outBuf.toByteArray();
			String result = new String(data);
			LogUtil.DebugLog(TAG, "result: " + result);
		} catch (Exception e) {
			LogUtil.DebugLog(TAG, "uninstall " + packagename + " error");
			e.printStackTrace();
		} finally {
			try {
				if (error != null) {
					error.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// destroy sits in finally, so the child process is ended even when reading its streams
			// fails.
			if (process != null) {
				process.destroy();
			}
		}
		LogUtil.DebugLog(TAG, "end time: " + System.currentTimeMillis());
	}

	/**
	 * 
	 * 功能描述有权限启动的应用 fetch_installed_apps
	 * 
	 * @return
	 */
	public List<Map<String, Object>> fetch_installed_apps() {
		// Every installed application is checked, but only those granted the boot-completed
		// permission become entries. Each entry map holds the label under name, the package name
		// under package and the icon Drawable under img.
		List<ApplicationInfo> packages = context.getPackageManager()
				.getInstalledApplications(0);
		list = new ArrayList<Map<String, Object>>(packages.size());
		for (ApplicationInfo info : packages) {
			if (context
					.getPackageManager()
					.checkPermission(BOOT_START_PERMISSION, info.packageName) == PackageManager.PERMISSION_GRANTED) {
				String name = context.getPackageManager()
						.getApplicationLabel(info).toString();
				String pack = info.packageName;
				Drawable img = context.getPackageManager().getApplicationIcon(
						info);
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("name", name);
				item.put("package", pack);
				item.put("img", img);
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 获取系统内所有应用
	 * 
	 * @return
	 */
	public List<InstalledAppInfo> getAllDataApps() {
		LogUtil.DebugLog(TAG, "-------getAllApps------");

		List<InstalledAppInfo> applist = new ArrayList<InstalledAppInfo>();
		if (context != null) {
			PackageManager pManager = context.getPackageManager();
			// Every installed package is included, system ones too; isUserApp records filterApp's
			// verdict rather than being used to filter.
			List<PackageInfo> packageList = pManager.getInstalledPackages(0);
			for (int i = 0; i < packageList.size(); i++) {
				appInfo = new InstalledAppInfo();
				PackageInfo packageInfo = packageList.get(i);
				String appName = packageInfo.applicationInfo.loadLabel(
						pManager).toString();
				String versionName = packageInfo.versionName;
				int versionCode = packageInfo.versionCode;
				Drawable icon = packageInfo.applicationInfo.loadIcon(pManager);

				appInfo.setAppName(appName);
				appInfo.setAppVersionName(versionName);
				appInfo.setAppVersionCode(versionCode);
				appInfo.setDrawable(icon);
				appInfo.setIsUserApp(filterApp(packageInfo.applicationInfo));
				appInfo.setPackageName(packageInfo.packageName);
				long installTime = packageInfo.firstInstallTime;
				appInfo.setFirstInstallTime(installTime);
				long updateTime = packageInfo.lastUpdateTime;
				appInfo.setLastUpdateTime(updateTime);
				// Size is the length in bytes of the file at publicSourceDir; File.length gives 0
				// if that path does not exist.
				long appSize = new File(packageInfo.applicationInfo.publicSourceDir).length();
				appInfo.setAppSize(appSize);
				applist.add(appInfo);
				appInfo = null;
			}
		}
		return applist;
	}

	/**
	 * 获取所有用户安装的应用
	 * 
	 * @return
	 */
	public List<InstalledAppInfo> getAllUserApps() {
		LogUtil.DebugLog(TAG, "-------getAllUserApps------");

		List<InstalledAppInfo> applist = new ArrayList<InstalledAppInfo>();
		if (context != null) {
			PackageManager pManager = context.getPackageManager();
			List<PackageInfo> packageList = pManager.getInstalledPackages(0);
			for (int i = 0; i < packageList.size(); i++) {
				appInfo = new InstalledAppInfo();
				PackageInfo packageInfo = packageList.get(i);

				// Only packages that filterApp accepts are added, which is why isUserApp can be
				// set to true directly.
				if (filterApp(packageInfo.applicationInfo)) {
					String appName = packageInfo.applicationInfo.loadLabel(
							pManager).toString();
					String versionName = packageInfo.versionName;
					int versionCode = packageInfo.versionCode;
					Drawable icon = packageInfo.applicationInfo
							.loadIcon(pManager);

					appInfo.setAppName(appName);
					appInfo.setAppVersionName(versionName);
					appInfo.setAppVersionCode(versionCode);
					appInfo.setDrawable(icon);
					appInfo.setIsUserApp(true);
					appInfo.setPackageName(packageInfo.packageName);
					long installTime = packageInfo.firstInstallTime;
					appInfo.setFirstInstallTime(installTime);
					long updateTime = packageInfo.lastUpdateTime;
					appInfo.setLastUpdateTime(updateTime);
					long appSize = new File(packageInfo.applicationInfo.publicSourceDir).length();
					appInfo.setAppSize(appSize);

					applist.add(appInfo);
					appInfo = null;
				}
			}
		}
		return applist;
	}
	
	/**
	 * 根据包名获取应用的启动信息
	 * 
	 * @param packName
	 * @return
	 */
	public List<InstalledAppInfo> getAppInfoforPackageName(String packName) {
		// Returns null, not an empty list, when the package has no launch intent.
		List<InstalledAppInfo> infolist = null;
		PackageManager pm = context.getPackageManager();
		// 从所有应用程序的启动Activity中查询所需要的应用信息
		// 若应用程序的启动Activity与传入的包名相匹配，则返回该应用程序的信息
		if (pm.getLaunchIntentForPackage(packName) != null) {
			infolist = new ArrayList<InstalledAppInfo>();
			Intent it = new Intent(Intent.ACTION_MAIN, null);
			it.addCategory(Intent.CATEGORY_LAUNCHER);
			// Every launcher activity on the device is queried and sorted by display label, then
			// filtered to the package. Matches therefore come out in label order, and an app with
			// several launcher activities yields one entry per activity.
			List<ResolveInfo> appList = packageManager.queryIntentActivities(it,
					0);
			Collections.sort(appList, new ResolveInfo.DisplayNameComparator(
					packageManager));
			for (ResolveInfo info : appList) {
				String activityname = info.activityInfo.name;
				String packagename = info.activityInfo.packageName;
				// The label is converted to a plain String, so any styling such as a styled
				// label is dropped.
				String appName = info.loadLabel(packageManager).toString();
				if (packagename.equals(packName)) {
					// Entries carry only the label and the package name; the version, icon, size
					// and time fields stay unset.
					InstalledAppInfo item = new InstalledAppInfo();
					item.setAppName(appName);
					item.setPackageName(packagename);
					infolist.add(item);
				}
			}
		}
		return infolist;
	}

	/**
	 * 应用的启动次数
	 * 
	 * @return
	 */
	public List<Map<String, String>> getAppStartNumber() {

		// 得到PackageManager对象
		PackageManager pm = context.getPackageManager();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// 得到能被启动的Activity的信息
		Intent intent = new Intent(Intent.ACTION_MAIN);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		// 封装ComponetName对象存放在componentList里
		List<ComponentName> componentList = new ArrayList<ComponentName>();
		for (ResolveInfo resolveInfo : resolveInfos) {
			ComponentName componentName = new ComponentName(
					resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name);
			componentList.add(componentName);
		}
		return list;
	}
	
	/**
	 * 安装应用
	 * 
	 * @param fileName
	 */
	public void installApk(String fileName) {
		File file = new File(fileName);
		// A missing file is ignored silently; otherwise the file Uri is sent with the APK MIME
		// type to whichever activity handles it.
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
	
	public void startApplication(String pkgName) {
		// A package that has no launch intent is ignored.
		Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
		if (intent != null) {
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
