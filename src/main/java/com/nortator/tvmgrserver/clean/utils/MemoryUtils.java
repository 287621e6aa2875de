/*
 * Gathers memory, storage, process and service information on the device and kills background
 * processes through ActivityManager and shell commands. The constructor stores the Context in a
 * static field, so the static readers getAvailMemory and getMemoryInfo only work after an instance
 * has been created. cleanMemory and cleanInternetPermissionApp both sample available memory, walk
 * the running process list, kill the chosen processes with killProcessByRestartPackage, then
 * sample again; cleanMemory screens names through the resource whitelist via isCleanFlag.
 * getAllTask builds TaskInfo entries from the running process list and uses filterApp to mark
 * system apps.
 */
package com.nortator.tvmgrserver.clean.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug.MemoryInfo;
import android.os.Environment;
import android.os.StatFs;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.clean.entity.TaskInfo;
import com.nortator.tvmgrserver.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryUtils {
	private final static String TAG = MemoryUtils.class.getSimpleName();
	/**
	 * Filled only by getRunningAppCount, which refreshes it on each call.
	 */
	private List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos;
	/**
	 * Static, so each new instance overwrites it and the static methods read whichever Context was
	 * passed last.
	 */
	private static Context context;
	private PackageManager pm;
	private ActivityManager am;
	private String[] whiteList;
	/**
	 * Upper bound on the number of services passed to getRunningServices in getRunningServiceInfo.
	 */
	private int defaultNum = 100;

	public MemoryUtils(Context cxt) {
		context = cxt;
		pm = cxt.getPackageManager();
		am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The whitelist comes from resources, only isCleanFlag reads it, and cleanMemory calls
		// isCleanFlag.
		whiteList = cxt.getResources().getStringArray(R.array.white_list);
	}

	/**
	 * Restarts every process less important than IMPORTANCE_VISIBLE, whose higher numbers mean
	 * lower priority, unless it is whitelisted. It reports the rise in available memory in bytes,
	 * floored at 0 because the memory reading can go down between samples.
	 */
	public JSONObject cleanMemory(){
		JSONObject newJson = new JSONObject();
		long before = getAvailMemory();
		System.out.println("---> 清理前可用内存大小:" + before);
		DebugLog.log("usedpercent", "before:" + getUsedPercentValue());
		ActivityManager mActivityMgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A fresh process list is fetched on each call rather than reusing the cached
		// runningAppProcessInfos field.
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mActivityMgr.getRunningAppProcesses();
		int count = 0;
		for (int i = 0; i < appProcessInfos.size(); i++) {
			RunningAppProcessInfo appProcessInfo = appProcessInfos.get(i);
			String packagename = appProcessInfo.processName;
			if(appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
					&& isCleanFlag(packagename)){
				System.out.println("---> 开始清理:" + packagename);
				killProcessByRestartPackage(context, packagename);
				count ++;
			}
		}
		long after = getAvailMemory();
		System.out.println("---> 清理后可用内存大小:" + after);
		long release = 0L;
		if(after - before > 0) {
			release = after - before;
		}
		System.out.println("---> 节约内存大小:" + release);
		DebugLog.log("usedpercent", "after:" + getUsedPercentValue());
		try {
			// The JSON always carries flag true; size is the byte difference between the two
			// availMem samples, so 500 MB before and 620 MB after gives 125829120.
			newJson.put("flag", true);
			newJson.put("size", release);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newJson;
	}

	/**
	 * Like cleanMemory but limited to background processes that have been granted INTERNET. It
	 * always returns true, whatever was killed.
	 */
	public boolean cleanInternetPermissionApp(){
		long before = getAvailMemory();
		System.out.println("---> 清理前可用内存大小:" + before);
		DebugLog.log("usedpercent", "before:" + getUsedPercentValue());
		ActivityManager mActivityMgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mActivityMgr.getRunningAppProcesses();
		int count = 0;
		for (int i = 0; i < appProcessInfos.size(); i++) {
			RunningAppProcessInfo appProcessInfo = appProcessInfos.get(i);
			String packagename = appProcessInfo.processName;
			if(appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
				// The process name is used as the package name for the permission check, and only
				// a granted INTERNET permission qualifies; unlike cleanMemory, the whitelist is
				// not consulted here.
				boolean boolInternet = pm.checkPermission(Manifest.permission.INTERNET, packagename) == PackageManager.PERMISSION_GRANTED;
				if (boolInternet) {
					DebugLog.log("percent", "kill:" + packagename);
					killProcessByRestartPackage(context, packagename);
					count ++;
				}
			}
		}
		long after = getAvailMemory();
		System.out.println("---> 清理后可用内存大小:" + after);
		long release = 0L;
		if(after - before > 0) {
			release = after - before;
		}
		System.out.println("---> 节约内存大小:" + release);
		DebugLog.log("usedpercent", "after:" + getUsedPercentValue());
		return true;
	}
	
	/**
	 * Returns false only when pkg equals some whitelist entry exactly; a null whitelist lets every
	 * name through. The loop keeps scanning after a match, which does not change the result.
	 */
	private boolean isCleanFlag(String pkg) {
		if (whiteList!=null) {
			boolean flag = true;
			for (int j = 0; j < whiteList.length; j++) {
				if (pkg.equals(whiteList[j])) {
					flag = false;
				}
			}
			return flag;
		}
		return true;
	}

	/**
	 * Prints label, package name and uid for every installed package that lists INTERNET among its
	 * requested permissions, whether or not it was granted. GET_UNINSTALLED_PACKAGES also includes
	 * packages removed while keeping their data.
	 */
	public void getInternetAppInfos() {
		List<PackageInfo> infos = pm
				.getInstalledPackages(
						PackageManager.GET_UNINSTALLED_PACKAGES
								| PackageManager.GET_PERMISSIONS);// 获取所有应用的信息
		for (PackageInfo info : infos) {
			String[] permissions = info.requestedPermissions;
			if (permissions != null) {//有不请求权限的程序
				for (String permission : permissions) {
					if (permission.equals("android.permission.INTERNET")) {
						ApplicationInfo appInfo = info.applicationInfo;
						String name = appInfo.loadLabel(pm).toString();
						String pacName = appInfo.packageName;
						int uid = appInfo.uid;
						System.out.println(""+name+":"+pacName+":"+uid);
					}
				}
			}
		}
	}

	/**
	 * Prints a block of fields for each of up to defaultNum running services; nothing is returned.
	 */
	public void getRunningServiceInfo() {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> runningService = myManager
				.getRunningServices(defaultNum);
		for (int i = 0; i < runningService.size(); i++) {
			String info = "一个service信息开始:\n";
			info += "服务第一次被激活的时间:" + runningService.get(i).activeSince + "\n";
			info += "接到该服务的客户端数目:" + runningService.get(i).clientCount + "\n";
			info += "服务运行期间,出现死机的次数:" + runningService.get(i).crashCount + "\n";
			info += "若为true,则该服务在后台执行:" + runningService.get(i).foreground + "\n";
			info += "最后一个Activity与服务绑定的时间:" + runningService.get(i).lastActivityTime + "\n";
			info += "正在运行服务的Id:" + runningService.get(i).pid + "\n";
			info += "该服务的名称:" + runningService.get(i).process + "\n";
			info += "服务的组件名称:" + runningService.get(i).service + "\n";
			info += "若此值为true,则表示服务已经在启动运行中:" + runningService.get(i).started + "\n";
			info += "若此值不为0,则表示该服务不在运行中,将在参数给定的时间点重启服务:" + runningService.get(i).restarting + "\n";
			System.out.print(info);
		}
	}
	
	/**
	 * 结束进程
	 * @param packageName
	 */
	public void killProcessByRestartPackage(Context context,String packageName) {
		// Uses the context argument rather than the stored field to reach ActivityManager.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(packageName);
		System.gc();
	}

	public void killProcessBykillProcess(int pid){
		android.os.Process.killProcess(pid);
	}
	
	/**
	 * Runs the command string through Runtime.exec and echoes each line of its standard output
	 * until end of stream; an IOException is only printed.
	 */
	public void killProcessByAdbShell(int pid) {
		String cmd = "adb shell kill -9 " + pid;
		System.out.println("-------> cmd=" + cmd);
		try {
			Process ps = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(ps.getInputStream());
			BufferedReader br = new BufferedReader(is);
			while (true) {
				String info = br.readLine();
				if (info == null)
					break;
				System.out.println("----> exec shell:" + info);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据进程id,直接利用linux系统的kill命令来杀死进程,此处加了su
	 * 
	 * @param pid
	 */
	public void killProcessBySu(int pid) {
		try {
			Process ps = Runtime.getRuntime().exec("su");
			String cmd = "kill -9 " + pid;
			System.out.println("-------> cmd = " + cmd);
			// The kill command goes to the su process's standard input; waitFor blocks until su
			// exits and only whether its exit code is zero gets logged.
			ps.getOutputStream().write(cmd.getBytes());
			if (ps.waitFor() != 0) {
				System.out.println("-------> su.waitFor()!= 0");
			} else {
				System.out.println("------->  su.waitFor()==0 ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前的进程名称 android pkg
	 * 
	 * @param cxt
	 * @return
	 */
	public String getCurrentProcessName(Context cxt) {
		// Matches this process's pid against the running list; returns null if no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 获取当前activity名称
	 * 
	 * @return
	 */
	public String getTopActivityName() {
		ComponentName cn = null;
		String className = null;
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			// Keeps the text after the last dot, so com.example.app.MainActivity yields
			// MainActivity.
			cn = runningTaskInfos.get(0).topActivity;
			String[] temp = null;
			temp = cn.getClassName().split("\\.");
			className = temp[temp.length-1];
		}
		return className;
	}
	
	/**
	 * 获取当前activity进程名称
	 * 
	 * @return
	 */
	public String getTopActivityProcessName() {
		ComponentName cn = null;
		String className = null;
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			cn = runningTaskInfos.get(0).topActivity;
			className= cn.getClassName();
			// Returns the class name up to its last dot, so com.example.app.MainActivity yields
			// com.example.app; this is the class's package, not a process name read from the
			// system.
			return className.substring(0, className.lastIndexOf("."));
		}
		return null;
	}

	/**
	 * Reads the first line of /proc/meminfo, normally MemTotal, and takes its second
	 * whitespace-separated field, which is in kB. An IOException leaves the result at 0.
	 */
	public static long getTotalMemory() {
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);

			String str2 = localBufferedReader.readLine();

			String[] arrayOfString = str2.split("\\s+");
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue();

			localBufferedReader.close();

		} catch (IOException e) {
		}
		return initial_memory;
	}

	/**
	 * Returns availMem in bytes; relies on the static context set by the constructor.
	 */
	public static long getAvailMemory() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	
	/**
	 * 获取当前可用内存
	 * @return 已经使用内存百分比
	 */
	public int getUsedPercentValue() {
		long totalMemorySize = getTotalMemory();
		// Available bytes are divided by 1024 to match the kB total: with total 2000000 and
		// 819200000 bytes available, used is (2000000 - 800000) / 2000000 * 100 = 60.
		long availableSize = getAvailMemory() / 1024;
		int percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
		return percent;
	}

	/**
	 * 获取本机收发总流量(KB)
	 */
	public long getNetwork_up_down() {
		// TrafficStats totals count bytes received and sent since boot; their sum is turned into
		// KB by integer division.
		return (android.net.TrafficStats.getTotalRxBytes() + android.net.TrafficStats.getTotalTxBytes()) / 1024;
	}

	public static JSONObject getMemoryInfo() {
		JSONObject object = new JSONObject();
		try {
			// avail is in bytes while total is in kB, so the two values are not on the same scale.
			object.put("avail", getAvailMemory());
			object.put("total", getTotalMemory());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	// 获取内置SD卡的信息
	public static JSONObject getInternalSDInfo(){
		JSONObject object = new JSONObject();
		// When external storage is not mounted the returned object stays empty.
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(file.getPath());
			// 获取SD卡上每个Block的大小
			long blockSize = statFs.getBlockSize();
			// 获取可供程序使用的Block的数量
            long bavail = statFs.getAvailableBlocks();
            // 获取SD卡上Block的总数
            long blocks = statFs.getBlockCount();
			// Free and total bytes are block counts times block size, computed in long;
			// getAvailableBlocks counts only blocks usable by apps.
			long avail = bavail*blockSize;
			long total = blocks*blockSize;
			try {
				object.put("avail", avail);
				object.put("total", total);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return object;
	}
	
	/**
	 * Rounds half up to two decimals, so 3.14159f becomes "3.14"; the conversion back to float
	 * drops trailing zeros, giving "2.5" rather than "2.50".
	 */
	public static String formatSize(float size){    
		return String.valueOf(new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());    
	}    
	
	public List<TaskInfo> getAllTask(){

		List<TaskInfo>tmpList = new ArrayList<TaskInfo>();

		for (RunningAppProcessInfo app : am.getRunningAppProcesses()) {

			TaskInfo tmpInfo = new TaskInfo();

			int pid = app.pid;

			tmpInfo.setPid(pid);

			String processName = app.processName;

			tmpInfo.setProcessName(processName);

			try {

				// Looks up the process name as a package; a process whose name is not a package
				// lands in the catch, keeping its raw name and being marked as a system app.
				ApplicationInfo appInfo = pm.getPackageInfo(processName, 0).applicationInfo;

				Drawable appIcon = appInfo.loadIcon(pm);

				tmpInfo.setIcon(appIcon);

				String appLabel = appInfo.loadLabel(pm).toString();

				tmpInfo.setAppName(appLabel);

				// filterApp returns true for user apps, so its negation marks system apps.
				tmpInfo.setSystemApp(!filterApp(appInfo));

			} catch (Exception e) {

				e.printStackTrace();

				tmpInfo.setAppName(processName);

				tmpInfo.setSystemApp(true);

			}

			// Private dirty memory in kB for this pid, stored as the task's memory size.
			MemoryInfo memInfo = am.getProcessMemoryInfo(new int[]{pid})[0];

			tmpInfo.setMemorySize(memInfo.getTotalPrivateDirty());

			tmpList.add(tmpInfo);

		}

		return tmpList;

	}

	/**
	 * Returns true for updated system apps and for apps without FLAG_SYSTEM, false only for system
	 * apps that have not been updated.
	 */
	public boolean filterApp(ApplicationInfo info){

		if((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){

			return true;

		}else if((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0){

			return true;

		}

		return false;

	}

	private int getRunningAppCount() {
		// Refreshes the cached field and returns how many processes are running.
		runningAppProcessInfos = am.getRunningAppProcesses();
		return runningAppProcessInfos.size();
	}

}
