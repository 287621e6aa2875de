/*
 * Reads installed-package data from the Android PackageManager and ActivityManager and turns it
 * into AppInfo lists, JSON size/time maps and recent-task maps, and it also launches, uninstalls
 * and tests the foreground state of other apps. The constructor stores the PackageManager and
 * Context in static fields, which getSystemFlag, launchApp, launchAppWithExtra,
 * launchLauncherActivity, isTopActivity and isForeground read, so a PackageUtil must be
 * constructed before those static methods are called. Each new instance overwrites those shared
 * fields. getNewlyInstalledApps builds a second instance internally, and refreshAppList chains
 * getAllUserApps and sortApps into one caller-owned list.
 */
package com.nortator.tvmgrserver.launcher.manager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.launcher.model.AppInfo;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对apk安装包的各种操作
 */
public class PackageUtil {


	/**
	 * Shared by every instance and by the static helpers; set only in the constructor, so it stays
	 * null until the first PackageUtil is built.
	 */
	private static PackageManager packageManager;
	private static Context context;

	/**
	 * Value of appType that getLocalAppList matches; userType below is the other recognised value.
	 */
	private final String systemType = "system";
	private final String userType = "user";
	private static final String TAG = PackageUtil.class.getSimpleName();
	/**
	 * This app's own package, used to leave itself out of the lists built by getLocalAppList and
	 * getAllUserApps.
	 */
	private String selfPackageName = null;

	public PackageUtil(Context context) {

		// Writing instance-style to static fields means the most recently constructed PackageUtil
		// decides which Context all static methods use.
		this.packageManager = context.getPackageManager();
		this.context = context;
		this.selfPackageName = context.getPackageName();
	}

	/**
	 * 根据Task列表找出APP列表
	 */
	public Map<String, Integer> getRecentTaskPackages() {

		LogUtil.log(TAG, "获取近期任务列表");

		// Keyed by package name; the value is the position in the recent-task list, with 0 being
		// the most recent task.
		Map<String, Integer> tasksMap = new HashMap<String, Integer>();

		ActivityManager mAm = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			// At most 7 tasks come back; RECENT_IGNORE_UNAVAILABLE leaves out tasks whose activity
			// can no longer be started.
			List<ActivityManager.RecentTaskInfo> list = mAm
					.getRecentTasks(7, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                                        //只要前7个
			LogUtil.log("333", "list:" + list.size());
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_HOME);

			// 遍历，获取近期任务列表
			ActivityInfo homeInfo = mHomeIntent.resolveActivityInfo(
					packageManager, 0);
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RecentTaskInfo info = list.get(i);

				final Intent intent = info.baseIntent;

				ResolveInfo resolveInfo = packageManager.resolveActivity(
						intent, 0);
				// 过滤掉"无"任务 和 Home
				if (homeInfo != null) {

					// A task is skipped only when both the package and the class of its base
					// intent match the home activity.
					if (homeInfo
							.packageName
							.equals(intent.getComponent().getPackageName())
							&& homeInfo.name.equals(intent.getComponent()
									.getClassName())) {
						continue;
					}
				}

				if (resolveInfo != null) {
					ActivityInfo activityInfo = resolveInfo.activityInfo;
					String title = activityInfo.loadLabel(packageManager)
							.toString();
					String packageName = activityInfo.packageName.toString();
					// A package appearing in several tasks keeps the last index written; for
					// example, entries at positions 1 and 4 leave 4 in the map.
					tasksMap.put(packageName, i);
					LogUtil.log("333", "近期任务: ---  name:" + title + "   |   "
							+ packageName + " |  " + i);
				}
			}

		} catch (SecurityException e) {
			// A SecurityException from the recent-task query is only printed, and the map is
			// returned with whatever it holds.
			e.printStackTrace();
		}

		return tasksMap;
	}

	/**
	 * 获取已安装APP列表及程序相关信息
	 *
	 */
	@SuppressLint("NewApi")
	public Map<String, JSONObject> getInstalledPackagesInfo() {

		// One entry per installed package, plus an extra entry under the key "maxtime" holding the
		// newest update time of all of them.
		Map<String, JSONObject> appInfoMap = new HashMap<String, JSONObject>();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		long maxupdatetime = 0;
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			long firstInstalltime = packageInfo.firstInstallTime;
			long lastupdatetime = packageInfo.lastUpdateTime;
			// Keeps a running maximum; update times of 100, 250 and 180 leave maxupdatetime at
			// 250.
			if (lastupdatetime > maxupdatetime) {
				maxupdatetime = lastupdatetime;
			}

			String sourceDir = packageInfo.applicationInfo.publicSourceDir;//源程序包绝对路径  
			File file = new File(sourceDir);
			// APK size in bytes, read from the file on disk; File.length returns 0 if the file
			// cannot be read.
			long size = file.length();

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("lastupdatetime", lastupdatetime);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				jsonObject.put("size", size);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jsonObject.put("firstInstalltime", firstInstalltime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			appInfoMap.put(packageInfo.packageName, jsonObject);
		}
		JSONObject maxupdatetimeJS = new JSONObject();
		try {
			maxupdatetimeJS.put("maxtime", maxupdatetime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stored in the same map as the packages, so callers iterating the map see this extra
		// non-package key.
		appInfoMap.put("maxtime", maxupdatetimeJS);


		return appInfoMap;
	}

	/**
	 * 获取手机设备本地所有APP列表
	 * 
	 * @param appType
	 *            可传全部application、系统application、用户application 三个值
	 */
	public List<AppInfo> getLocalAppList(String appType) {

		LogUtil.log(TAG, "获取本地所有APP信息");

		List<AppInfo> appInfoList = new ArrayList<AppInfo>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> packages = packageManager.queryIntentActivities(
				mainIntent, 0);

		// With no launcher activities, an empty list is returned before any sorting takes place.
		if (packages == null || packages.size() <= 0) {
			return appInfoList;
		}
		// Sets a process-wide system property that stays set after this method returns.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// Sorts the launcher entries by their display label, so the returned list is in label
		// order.
		Collections.sort(packages, new ResolveInfo.DisplayNameComparator(
				packageManager));
		for (int i = 0; i < packages.size(); i++) {
			ResolveInfo resolveInfo = packages.get(i);
			String activityName = resolveInfo.activityInfo.name.toString();
			String appName = resolveInfo.loadLabel(packageManager).toString();
			String pkgName = resolveInfo.activityInfo.packageName.toString();

			try {
				LogUtil.log(TAG, i + " " + appName + " | " + pkgName +" | "+activityName);

				AppInfo tempInfo = new AppInfo();
				tempInfo
						.setAppName(resolveInfo.loadLabel(packageManager).toString());
				tempInfo
						.setPackageName(resolveInfo.activityInfo.packageName.toString());
				tempInfo.setActivityName(resolveInfo.activityInfo.name);
				tempInfo.setDescription(null);
				// getSystemFlag reads the static packageManager, which the constructor has already
				// set for this instance.
				tempInfo.setSystemFlag(getSystemFlag(resolveInfo.activityInfo.packageName
						.toString()));
				tempInfo.setIconUrl(null);

				// getPackageInfo is called twice for the same package, once for the version code
				// and once for the version name; either call can throw.
				tempInfo.setVersionCode(""
						+ packageManager.getPackageInfo(
								resolveInfo.activityInfo.packageName.toString(),
								0).versionCode);
				tempInfo.setVersionName(packageManager.getPackageInfo(
						resolveInfo.activityInfo.packageName.toString(), 0).versionName);

				// The "system" and "user" values both keep every entry except this app's own
				// package; null or any other value keeps every entry, including this app.
				if (appType != null && appType.equals(systemType)) {
					if (!tempInfo.getPackageName().equals(selfPackageName)) {
						appInfoList.add(tempInfo);
					}
				} else if (appType != null && appType.equals(userType)) {
					if (!tempInfo.getPackageName().equals(selfPackageName)) {
						appInfoList.add(tempInfo);
					}
				} else {
					appInfoList.add(tempInfo);
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
		}

	
		return appInfoList;
	}

	/**
	 * 判断是否是系统应用：已更新的系统应用或非系统应用返回"1"，否则返回"0"
	 * 
	 * @param packageName
	 */
	public static String getSystemFlag(String packageName) {
		ApplicationInfo applicationInfo = null;

		try {
			applicationInfo = packageManager
					.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A package that cannot be found is reported as "0", the same as an unmodified system
			// app.
			return "0";
		}
		if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {

			return "1";
		} else if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

			return "1";

		} else {
			return "0";
		}
	}

	/**
	 * 判断是否为用户应用
	 * 
	 * @param appInfo
	 */
	public static boolean isUserApp(ApplicationInfo appInfo) {
		// Stricter than getSystemFlag: an updated system app gets "1" there but false here,
		// because both flags must be clear.
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
				&& (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 获取用户应用程序相关信息
	 */
	public List<AppInfo> getAllUserApps() {
		LogUtil.log(TAG, "-------getAllUserApps------");
		List<AppInfo> apps = new ArrayList<AppInfo>();
		// Without a context the method returns an empty list; the context is static, so it is null
		// only before any instance has been constructed.
		if (null != context) {
			// javabean对象
			AppInfo myAppInfo = null;
			// 得到包管理器
			PackageManager manager = context.getPackageManager();
			// 得到安装的所有程序包的信息
			List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
			// 循环得到所有的用户应用程序
			for (int i = 0; i < packageInfos.size(); i++) {
				// A fresh AppInfo is created before the user-app test, so system packages also
				// allocate one that is then discarded.
				myAppInfo = new AppInfo();

				PackageInfo packageInfo = packageInfos.get(i);

				if (!isUserApp(packageInfo.applicationInfo)) {

					continue;
				}

				myAppInfo.setAppName(packageInfo.applicationInfo.loadLabel(manager)
						.toString());

				Drawable icon = packageInfo.applicationInfo.loadIcon(manager);
				Bitmap bitmap;  
				// A BitmapDrawable supplies its bitmap directly; any other drawable is drawn at
				// its intrinsic size onto a new ARGB_8888 bitmap.
				if (icon instanceof BitmapDrawable) {  
				    bitmap = ((BitmapDrawable) icon).getBitmap();  
				}   
				else{  
				    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),  
					    icon.getIntrinsicHeight(),   
				        Bitmap.Config.ARGB_8888);   
				    Canvas canvas = new Canvas(bitmap);  
				    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());  
				    icon.draw(canvas);
				}
            // 图标压缩后过小时使用默认图标
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
          // The PNG bytes serve only to measure the icon; the drawable, not the bitmap, is what
          // gets stored.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapdata = stream.toByteArray();
          // A PNG smaller than 150 bytes replaces the icon with the bundled default; a 160-byte
          // result keeps the app's own icon.
          if(bitmapdata.length < 150){
        	  myAppInfo.setAppIcon(context.getResources()
							.getDrawable(R.drawable.icon_android));
          }else{
        	  myAppInfo.setAppIcon(icon);
          }

				myAppInfo.setVersionName(packageInfo.versionName);

				myAppInfo.setVersionCode(String.valueOf(packageInfo.versionCode));
				myAppInfo.setPackageName(packageInfo.packageName);
				myAppInfo.setFirstInstallTime(packageInfo.firstInstallTime);
				myAppInfo.setLastUpdateTime(packageInfo.lastUpdateTime);
				String sourceDir = packageInfo.applicationInfo.publicSourceDir;//源程序包绝对路径  
				File file = new File(sourceDir);
				long apksize = file.length();
				myAppInfo.setApkSize( apksize);
				// Leaves out this app and four further hard-coded package names; the icon and size
				// work above is still done for them before the test.
				if (!(packageInfo.packageName).equals(selfPackageName)&&!(packageInfo.packageName).equals("com.letv.tv")&&!(packageInfo.packageName).equals("com.media.tv")&&!(packageInfo.packageName).equals("com.letv.leso")&&!(packageInfo.packageName).equals("com.letv.tvinput")) {
					apps.add(myAppInfo);
				}

			}
		}
		return apps;
	}

	/**
	 * 对应用列表排序
	 * 
	 * @param appInfo
	 */
	public void sortApps(List<AppInfo> appInfo) {
		// A null list is ignored; the order comes from AppInfoComparator, which receives this
		// instance.
		if (null != appInfo)
			Collections.sort(appInfo, new AppInfoComparator(this));
	}

	/**
	 * 新建应用列表，由refreshAppList填充
	 */
	public List<AppInfo> createAppList() {
		return new ArrayList<AppInfo>();
	}

	/**
	 * 重新读取用户应用并排序，填入同一个列表对象
	 */
	public void refreshAppList(List<AppInfo> appList) {
		// Clears and refills the list passed in rather than returning a new one, so any other
		// holder of the same list sees the new contents; sorting comes last so the new entries are
		// ordered too.
		appList.clear();
		appList.addAll(getAllUserApps());
		sortApps(appList);
	}

	/**
	 * 根据包名查找应用主Activity，并获取AppInfo对象
	 * 
	 * @param packageName
	 */
	public List<AppInfo> getAppsByPackage(String packageName) {
		List<AppInfo> appInfoList = new ArrayList<AppInfo>();
		PackageManager manager = context.getPackageManager();

		// A package with no launch intent makes the method return null, unlike the empty list
		// returned when nothing matches.
		Intent packageIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if (packageIntent != null) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Every launcher activity on the device is queried and then filtered by package, so a
			// package with two launcher activities yields two entries.
			List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent,
					0);
			for (ResolveInfo info : apps) {
				String activityName = info.activityInfo.name;
				String pkgName = info.activityInfo.packageName;
				// The label is converted to a String.
				String appName = info.loadLabel(packageManager).toString();

				if (pkgName.equals(packageName)) {
					AppInfo appInfo = new AppInfo();
					appInfo.setAppName(appName);
					appInfo.setPackageName(packageName);
					appInfo.setActivityName(activityName);
					// If either lookup fails, the entry is still added with name, package and
					// activity but without icon, size or version.
					try {
						ApplicationInfo appInf = manager.getApplicationInfo(
								packageName, 0);
						PackageInfo packInfo = manager.getPackageInfo(
								packageName, 0);

						Drawable appIcon = manager.getApplicationIcon(appInf);
						String sourceDir = appInf.publicSourceDir;//源程序包绝对路径  
						File file = new File(sourceDir);
						long apksize = file.length();

						appInfo.setAppIcon(appIcon);
						appInfo.setApkSize(apksize);
						appInfo.setVersionName(packInfo.versionName);
						appInfo.setVersionCode(String.valueOf(packInfo.versionCode));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					appInfoList.add(appInfo);
				}
			}

		} else {
			return null;
		}

		return appInfoList;
	}

	/**
	 * 卸载APK，使用隐式跳转
	 * 
	 * @param context
	 * @param packageName
	 */
	public void uninstallPackage(Context context, String packageName) {

		try {

			// The "package:" URI names the app for ACTION_DELETE, which opens the system uninstall
			// screen rather than removing the app directly.
			Uri uri = Uri.parse("package:" + packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			context.startActivity(intent);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * 根据包名，启动新的App应用程序
	 * 
	 * @param packageName
	 * @param classname
	 */
	public static void launchApp(Context context, String packageName,
			String classname) {

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

		try {
			// Checks that the package is installed and returns early if it is not; mainIntent
			// itself is not used by the launch below.
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);

			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(pi.packageName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		try {
			Intent new_intent = new Intent(Intent.ACTION_MAIN);
			// 新任务中启动，并移除目标Activity上面的activities，且不保留在历史中
			new_intent
					.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			new_intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The activity is addressed explicitly by package and class name, so classname must be
			// a full class name inside packageName.
			new_intent.setComponent(new ComponentName(packageName, classname));
			context.startActivity(new_intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据包名，启动新的App应用程序
	 * 
	 * @param packageName
	 * @param classname
	 * @param path
	 */
	public static void launchAppWithExtra(Context context, String packageName,
			String classname, String path) {

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

		try {
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);

			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(pi.packageName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		try {
			Intent new_intent = new Intent(Intent.ACTION_MAIN);
			// Only NEW_TASK is set here, so unlike launchApp the started activity stays in history
			// and the activities above it are not cleared.
			new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The target receives the given path under "pkg" and a fixed "from" value; the
			// receiving app must read these same keys.
			new_intent.putExtra("pkg", path);
			new_intent.putExtra("from", "zhushou");

			new_intent.setComponent(new ComponentName(packageName, classname));
			context.startActivity(new_intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据包名，启动新的App应用程序,使程序显示在顶部。
	 * 
	 * @param packageName
	 */
	public static void launchLauncherActivity(Context context, String packageName) {

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

		try {
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);

			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(pi.packageName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// mainIntent is restricted to the one package, so only that package's launcher activities
		// are listed.
		List<ResolveInfo> resolves = packageManager.queryIntentActivities(
				mainIntent, 0);
		Iterator<ResolveInfo> itr = resolves.iterator();

		ResolveInfo resolveInFo = null;

		// Takes only the first launcher activity; for a package with several, the PackageManager's
		// ordering decides which one starts.
		if (itr.hasNext()) {
			resolveInFo = itr.next();
		}

		if (resolveInFo != null) {
			String pkg = resolveInFo.activityInfo.packageName;
			String cls = resolveInFo.activityInfo.name;
			Intent new_intent = new Intent(Intent.ACTION_MAIN);

			new_intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			new_intent.addCategory(Intent.CATEGORY_LAUNCHER);
			new_intent.setComponent(new ComponentName(pkg, cls));
			context.startActivity(new_intent);

		}
	}

	/**
	 * 根据包名，启动新的App应用程序,使程序显示在顶部。
	 *
	 * @param packageName
	 */
	public static void launchAppInNewTask(Context context, String packageName) {

		// Uses a PackageManager from the given context rather than the static field, so this
		// method does not need a constructed instance.
		PackageManager packageManager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

		try {
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);

			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(pi.packageName);
			if (pi == null) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		List<ResolveInfo> resolves = packageManager.queryIntentActivities(
				mainIntent, 0);

		// A package with no launcher activity returns without starting anything.
		if (resolves == null || resolves.size() <= 0) {
			return;
		}
		Iterator<ResolveInfo> itr = resolves.iterator();

		ResolveInfo resolveInFo = null;

		if (itr.hasNext()) {
			resolveInFo = itr.next();
		}

		if (resolveInFo != null) {
			String pkg = resolveInFo.activityInfo.packageName;
			String cls = resolveInFo.activityInfo.name;
			Intent new_intent = new Intent(Intent.ACTION_MAIN);

			// Only NEW_TASK is set, so the launched task keeps its history, unlike
			// launchLauncherActivity.
			new_intent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			new_intent.addCategory(Intent.CATEGORY_LAUNCHER);
			new_intent.setComponent(new ComponentName(pkg, cls));
			context.startActivity(new_intent);

		}
	}

	public static boolean isTopActivity(String packageName, String classname) {

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String cmdName = null;
		String clsName = null;
		// Asks for only the topmost running task; if none comes back, cmdName stays null and the
		// result is false.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (null != runningTaskInfos && runningTaskInfos.size() > 0) {
			ComponentName cn = runningTaskInfos.get(0).topActivity;
			cmdName = cn.getPackageName();
			clsName = cn.getClassName();
		}

		boolean result = false;

		// A null or empty classname compares the package only; with the top activity at
		// com.a/.Main, ("com.a", null) is true and ("com.a", ".Other") is false.
		if (null != classname && !classname.equals("")) {

			// packageName must not be null whenever a top task exists, since equals is called on
			// it.
			if (null != cmdName && packageName.equals(cmdName)
					&& classname.equals(clsName)) {
				result = true;
			}

		} else {
			if (null != cmdName && packageName.equals(cmdName)) {
				result = true;
			}

		}

		return result;
	}

	/**
	 * Same top-task query as isTopActivity, compared on the package name alone.
	 */
	public static boolean isForeground(String packageName) {
		String cmdName = null;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (null != runningTaskInfos && runningTaskInfos.size() > 0) {
			cmdName = runningTaskInfos.get(0).topActivity.getPackageName();
		}

		boolean result = false;

		if (null != cmdName && packageName.equals(cmdName)) {
			result = true;
		}

		return result;
	}

	public List<AppInfo> getNewlyInstalledApps(String packageName) {
		List<AppInfo> appInfoList = new ArrayList<AppInfo>();

		// Returns null when the package has no launch intent, the same convention as
		// getAppsByPackage.
		Intent packageIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if (packageIntent != null) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> packages = packageManager.queryIntentActivities(
					mainIntent, 0);
			Collections.sort(packages, new ResolveInfo.DisplayNameComparator(
					packageManager));
			// Building this instance with the application context overwrites the static
			// packageManager and context for every later caller.
			Map<String, JSONObject> appInfoMap = new PackageUtil(
					TVMgrApplication.appContext).getInstalledPackagesInfo();
			for (ResolveInfo info : packages) {
				String activityName = info.activityInfo.name;
				String pkgName = info.activityInfo.packageName;
				String appName = info.loadLabel(packageManager).toString();

				if (pkgName.equals(packageName)) {
					AppInfo appInfo = new AppInfo();
					appInfo.setAppName(appName);
					appInfo.setPackageName(pkgName);
					appInfo.setActivityName(activityName);
					appInfo.setDescription(null);
					appInfo.setSystemFlag(getSystemFlag(packageName));
					// Set to 0 first so the field has a value even if the map lookup below fails.
					appInfo.setLastUpdateTime(0);
					appInfo.setIconUrl(null);
					// jsonObject is null for a package missing from the map; each optLong call
					// then throws and its catch leaves that field at its earlier value.
					JSONObject jsonObject = appInfoMap.get(pkgName);
					try {
						appInfo.setApkSize(jsonObject.optLong("size"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						appInfo
								.setLastUpdateTime(jsonObject.optLong("lastupdatetime"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						appInfo
								.setFirstInstallTime(jsonObject.optLong("firstInstalltime"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Version lookups are done apart from the size and time fields, so a
						// missing package drops only the version data and the entry is still
						// added.
						appInfo.setVersionCode("" + packageManager.getPackageInfo(
								packageName.toString(), 0).versionCode);
						appInfo.setVersionName(packageManager.getPackageInfo(
								packageName.toString(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					appInfoList.add(appInfo);
					LogUtil.log(TAG, "刚刚安装的APP:" + appName +"  |  "+packageName +" | "+activityName);
				}

			}

		} else {
			return null;
		}

		return appInfoList;
	}

	/**
	 * 根据包名，获取图标
	 * 
	 * @param context
	 * @param packageName
	 */
	public static Drawable getAppIcon(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Drawable icon = null;
		try {
			// Returns null when the package is not installed; the exception is only printed.
			icon = pm.getApplicationIcon(packageName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return icon;
	}

	/**
	 * 根据activity名称和包名，获取图标
	 * 
	 * @param context
	 * @param packageName
	 * @param activityname
	 */
	public static Drawable getActivityIcon(Context context,
			String packageName, String activityname) {
		PackageManager pm = context.getPackageManager();
		Drawable icon = null;
		ComponentName cn = new ComponentName(packageName, activityname);
		try {
			// Returns null when the component cannot be found.
			icon = pm.getActivityIcon(cn);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return icon;
	}

	/**
	 * 获取APP列表图标，只获取已安装的app图标
	 * 
	 * @param context
	 * @param packageName
	 */
	public static Drawable getInstalledAppIcon(Context context,
			String packageName) {

		PackageManager packageManager = context.getPackageManager();

		// Scans every installed package linearly and returns the first icon whose package name
		// matches exactly, or null if none does.
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo pi = packages.get(i);
			if (pi.packageName.equals(packageName)) {

				Drawable icon = pi.applicationInfo.loadIcon(packageManager);
				return icon;

			}
		}

		return null;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		// Null or empty names are rejected before the package list is read.
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		boolean exist = false;
		try {
			List<PackageInfo> pkgList = context.getPackageManager()
					.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			int size = pkgList.size();
			for (int i = 0; i < size; i++) {
				String tmpPkgName = pkgList.get(i).packageName;
				// The match ignores case, so "Com.A" matches an installed "com.a".
				if (packageName.equalsIgnoreCase(tmpPkgName)) {
					exist = true;
					break;
				}
			}
		} catch (Exception e) {
			// Any failure while reading the list leaves exist false, so errors read as "not
			// installed".
			e.printStackTrace();
		}

		return exist;
	}

	public static List<PackageInfo> getInstalledPackages2(Context ctx) {

		// Uses the same flag as isPackageInstalled, so the list includes packages that were
		// uninstalled with their data kept.
		return ctx.getPackageManager().getInstalledPackages(
				PackageManager.GET_UNINSTALLED_PACKAGES);
	}

}
