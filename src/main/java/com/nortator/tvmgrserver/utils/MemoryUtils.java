/*
 * Gathers device memory and storage figures, lists running processes and kills them, and reports
 * the results as JSON or log output. The constructor stores the ActivityManager in a static field,
 * so the static readers (getAvailMemory, isLowMemory and the JSON builders that call them) need at
 * least one instance built first. cleanMemory and cleanInternetPermissionApp sample free memory,
 * walk the running processes, pass each chosen one to killProcessByRestartPackage, then sample
 * again to work out how much was freed. getAllTask joins process, package and per-process memory
 * data into TaskInfo items.
 */
package com.nortator.tvmgrserver.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.TaskInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryUtils {
	private static final String TAG = MemoryUtils.class.getSimpleName(); 
	
	/**
	 * Static, but assigned on every constructor call, so static methods use the service from the
	 * most recently built instance.
	 */
	private static ActivityManager activityManager;
	private PackageManager packageManager;
	private List<RunningAppProcessInfo> runningAppProcessInfos;
	private Context context;
	
	/**
	 * Upper bound on the number of services that getRunningServiceInfo requests.
	 */
	private int defaultNum = 100;

	public MemoryUtils(Context ctx) {
		context = ctx;
		packageManager = context.getPackageManager();
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Package names that cleanMemory must spare, loaded once per instance from resources.
		whiteList = context.getResources().getStringArray(R.array.white_list);
	}
	public static String formatSize(float size) {
		BigDecimal b = new BigDecimal(size);
		// Rounds half up to two decimals; the value goes back through float, so trailing zeros
		// drop, e.g. 3.14159 gives "3.14" and 2.5 gives "2.5".
		float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return String.valueOf(f);
	}

	// 获取可用内存
	public static long getAvailMemory() {
		MemoryInfo outInfo = new MemoryInfo();
		// availMem is in bytes, while getTotalMemory reports kB.
		activityManager.getMemoryInfo(outInfo);
		return outInfo.availMem;
	}

	// 获取内部存储空间信息
	public static JSONObject getInternalSDInfo() {
		JSONObject json = new JSONObject();
		String path;
		// Uses external storage when it is mounted and falls back to the data partition otherwise,
		// so the figures describe whichever volume was chosen.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath();
		} else {
			path = Environment.getDataDirectory().getPath();
		}
		try {
			StatFs statFs = new StatFs(path);
			// Block size and counts are held as long before multiplying, so large volumes don't
			// overflow int; avail and total are in bytes.
			long blockSize = statFs.getBlockSize();
			long availableBlocks = statFs.getAvailableBlocks();
			long blockCount = statFs.getBlockCount();
			json.put("avail", availableBlocks * blockSize);
			json.put("total", blockCount * blockSize);

		} catch (Exception e) {
			// On any failure the object is returned with only the keys already put, possibly none.
			LogUtil.DebugLog("exception", e.toString());
		}
		return json;
	}
	public static JSONObject getMemoryInfo() {
		JSONObject json = new JSONObject();
		try {
			// Units differ: avail is bytes from ActivityManager, while total is kB from
			// /proc/meminfo.
			json.put("avail", MemoryUtils.getAvailMemory());
			json.put("total", MemoryUtils.getTotalMemory());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	// 获取当前运行的进程数
	private int getRunningAppCount() {
		// Also stores the process list in runningAppProcessInfos as a side effect.
		runningAppProcessInfos = activityManager.getRunningAppProcesses();
		return runningAppProcessInfos.size();
	}
	
	// 获取总内存
	public static long getTotalMemory() {
		long total = 0;
		FileReader localFileReader;
		try {
			localFileReader = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(localFileReader, 8192); 
			// The first line of /proc/meminfo is MemTotal, e.g. "MemTotal:  2048000 kB"; splitting
			// on whitespace puts the number at index 1, so total is in kB, and it stays 0 on
			// IOException.
			String str2 = br.readLine();
			String[] arrayOfString = str2.split("\\s+");
			total = Integer.valueOf(arrayOfString[1]).intValue();
			br.close();
		} catch (IOException e) {
		}
		return total;
	}

	private String[] whiteList;

	/**
	 * Returns true unless packName exactly matches a whitelist entry; a null whitelist makes every
	 * name cleanable.
	 */
	private boolean isCleanFlag(String packName) {
		boolean flag = true;
		if (whiteList != null) {
			for (int i = 0; i < whiteList.length; i++) {
				if (packName.equals(whiteList[i])) {
					flag = false;
				}

			}
		}
		return flag;
	}

	// 判断是否达到系统低内存预设值
	public static boolean isLowMemory() {
		MemoryInfo outInfo = new MemoryInfo();
		activityManager.getMemoryInfo(outInfo);
		return outInfo.lowMemory;
	}

	/**
	 * Unlike cleanMemory, it ignores the whitelist and kills only non-visible processes whose
	 * process name is granted INTERNET by the package manager. It always returns true.
	 */
	public boolean cleanInternetPermissionApp() {
		// 获取可用内存大小
		long availMemory = getAvailMemory();
		LogUtil.DebugLog(TAG, "---> 清理前可用内存大小:" + availMemory);
		LogUtil.DebugLog("usedpercent", "before:"
				+ getUsedPercentValue());

		// This local shadows the static field; both are the activity service from the same
		// context.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcesses = activityManager
				.getRunningAppProcesses();
		for (int i = 0; i < runningProcesses.size(); i++) {
			RunningAppProcessInfo appProcess = runningProcesses.get(i);
			String packName = appProcess.processName;

			// importance > 200: 进程不在前台可见
			if (appProcess.importance > 200) {
				// 判断是否包含网络访问权限
				if (packageManager.checkPermission(
						"android.permission.INTERNET", packName) == PackageManager.PERMISSION_GRANTED) {
					LogUtil.DebugLog("percent", "kill:" + packName);
					killProcessByRestartPackage(context, packName,
							appProcess.pid);
				}
			}
		}

		// 获取可用内存大小
		long availMemory2 = getAvailMemory();
		LogUtil.DebugLog(TAG, "---> 清理后可用内存大小:" + availMemory2);
		long memorySize = 0;
		// Freed size is clamped at 0 because other apps may allocate during the sweep, e.g. 300 MB
		// free before and 290 MB after gives 0, not -10 MB.
		if (availMemory2 - availMemory > 0) {
			memorySize = availMemory2 - availMemory;
		}
		LogUtil.DebugLog(TAG, "---> 节约内存大小:" + memorySize);
		LogUtil.DebugLog("usedpercent", "after:"
				+ getUsedPercentValue());

		return true;
	}
	/**
	 * Kills every process less important than visible, unless it is whitelisted. It returns
	 * {"flag": true, "size": bytes freed, at least 0}.
	 */
	public JSONObject cleanMemory(){
		JSONObject json = new JSONObject();
		boolean flag = true;
		long memorySize = 0;
		
		// 获取可用内存大小
		long availMemory1 = getAvailMemory();
		LogUtil.DebugLog(TAG, "---> 清理前可用内存大小:" + availMemory1);
		LogUtil.DebugLog("usedpercent", "before:" + getUsedPercentValue());

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
		// The list is fetched once before killing starts, so processes that start during the loop
		// are not seen.
		int size = runningProcesses.size();
		for (int i = 0; i < size; i++) {
			RunningAppProcessInfo appProcess = runningProcesses.get(i);
			//processName为包名
			String processName = appProcess.processName;

			// importance > 200: 进程不在前台可见
			if (appProcess.importance > 200 && isCleanFlag(processName)) {
				LogUtil.DebugLog(TAG, "---> 开始清理:" + processName);
				killProcessByRestartPackage(context,processName,appProcess.pid);
			}
		}
		
		// 获取可用内存大小
		long availMemory2 = getAvailMemory();
		LogUtil.DebugLog(TAG, "---> 清理后可用内存大小:" + availMemory2);

		if (availMemory2 - availMemory1 > 0) {
			memorySize = availMemory2 - availMemory1;
		}
		LogUtil.DebugLog(TAG, "---> 节约内存大小:" + memorySize);
		LogUtil.DebugLog("usedpercent", "after:" + getUsedPercentValue());
		
		try {
			json.put("flag", flag);
			json.put("size", memorySize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	// 判断是否为用户应用（第三方应用或升级过的系统应用）
	public boolean filterApp(ApplicationInfo info) {
		// Updated system apps still carry FLAG_SYSTEM, so they are checked first; the result is
		// false only for system apps that were never updated.
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			// 升级过的系统应用
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			// 第三方应用
			return true;
		}
		return false;
	}
    public List<TaskInfo> getAllTask(){
    	List<TaskInfo> list = new ArrayList<TaskInfo>();
    	List<RunningAppProcessInfo> processesList = activityManager.getRunningAppProcesses();
    	for (RunningAppProcessInfo processInfo : processesList) {
    		TaskInfo taskInfo = new TaskInfo();
    		//id
    		int id = processInfo.pid;
    		taskInfo.setId(id);
    		//packageName
    		String packageName = processInfo.processName;
    		taskInfo.setPackageName(packageName);
    		try {
    			//packageInfo
    			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
				//applicationInfo
    			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
    			//name
    			String name = applicationInfo.loadLabel(packageManager).toString();
    			taskInfo.setName(name);
    			//isSystemProcess
    			boolean isSystemProcess = this.filterApp(applicationInfo);
    			// filterApp is true for user apps, so its negation marks the system processes.
    			taskInfo.setSystemProcess(!isSystemProcess);
			} catch (Exception e) {
				e.printStackTrace();
				// The lookup throws for process names that aren't package names, such as one with
				// a ":suffix"; such entries keep the process name as their label and count as
				// system.
				taskInfo.setName(processInfo.processName);
				taskInfo.setSystemProcess(true);
			}
    		// Memory is queried per pid, and getTotalPrivateDirty is in kB. A process is added
    		// only when the array has an entry, so the result can be shorter than processesList.
    		Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{id});
    		if(memoryInfoArray != null && memoryInfoArray.length > 0){
    			Debug.MemoryInfo memoryInfo = memoryInfoArray[0];
    			taskInfo.setMemory(memoryInfo.getTotalPrivateDirty() );
    			list.add(taskInfo);
    		}else{
    			continue;
    		}
		}
		return list;
	}
	// 打印所有申请了网络权限的已安装应用
	public void getInternetAppInfos() {
		// Only requestedPermissions is checked, not whether the permission was granted;
		// GET_UNINSTALLED_PACKAGES also includes packages removed with their data kept.
		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(PackageManager.GET_PERMISSIONS
						| PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : packageInfoList) {
			String[] permissions = packageInfo.requestedPermissions;
			if (permissions == null) {
				continue;
			}
			for (String permission : permissions) {
				if (permission.equals(android.Manifest.permission.INTERNET)) {
					ApplicationInfo applicationInfo = packageInfo.applicationInfo;
					String name = applicationInfo.loadLabel(packageManager)
							.toString();
					String packageName = applicationInfo.packageName;
					int uid = applicationInfo.uid;
					System.out.println(name + ":" + packageName + ":" + uid);
				}
			}
		}
	}
	//获取当前运行的服务
	public void getRunningServiceInfo(){
		// Prints one labelled block per service to stdout.
		for (RunningServiceInfo runningServiceInfo : ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(defaultNum)) {
			String resultString;
			
			resultString = "一个service信息开始:";
			//服务第一次被激活的时间
			resultString += "\n服务第一次被激活的时间:";
			resultString += runningServiceInfo.activeSince;
			//接到该服务的客户端数目
			resultString += "\n";
			resultString += "接到该服务的客户端数目:";
			resultString += runningServiceInfo.clientCount;
			//服务运行期间,出现死机的次数
			resultString += "\n";
			resultString += "服务运行期间,出现死机的次数:";
			resultString += runningServiceInfo.crashCount;
			//服务是否请求在前台运行
			resultString += "\n";
			resultString += "若为true,则该服务在后台执行:";
			resultString += runningServiceInfo.foreground;
			//最后一个Activity与服务绑定的时间
			resultString += "\n";
			resultString += "最后一个Activity与服务绑定的时间:";
			resultString += runningServiceInfo.lastActivityTime;
			//服务所在进程的Id
			resultString += "\n";
			resultString += "正在运行服务的Id:";
			resultString += runningServiceInfo.pid;
			//服务所在进程的名称
			resultString += "\n";
			resultString += "该服务的名称:";
			resultString += runningServiceInfo.process;
			//服务的组件名称
			resultString += "\n";
			resultString += "服务的组件名称:";
			resultString += runningServiceInfo.service;
			//若此值为true,则表示服务已经在启动运行中
			resultString += "\n";
			resultString += "若此值为true,则表示服务已经在启动运行中:";
			resultString += runningServiceInfo.started;
			//若此值不为0,则表示该服务不在运行中,将在参数给定的时间点重启服务
			resultString += "\n";
			resultString += "若此值不为0,则表示该服务不在运行中,将在参数给定的时间点重启服务:";
			resultString += runningServiceInfo.restarting;
			resultString += "\n";
			
			System.out.print(resultString);
		}
	}
	//获取当前顶部Activity的简单类名
	public String getTopActivityName(){
		List<RunningTaskInfo> runningTasks = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		String packageName;
		// getRunningTasks(1) yields at most the top task; its class name is cut to the part after
		// the last dot, e.g. "com.a.ui.MainActivity" gives "MainActivity".
		if(runningTasks != null){
			packageName = runningTasks.get(0).topActivity.getClassName();
			String packageArray[] = packageName.split("\\.");
			packageName = packageArray[packageArray.length-1];
		}else{
			packageName = null;
		}
		return packageName;
	}
	//获取当前顶部的Activity
	public String getTopActivityProcessName(){
		List<RunningTaskInfo> runningTasks = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		String packageName;
		if(runningTasks != null){
			packageName = runningTasks.get(0).topActivity.getClassName();
			int lastIndex = packageName.lastIndexOf("");
			packageName = packageName.substring(0,lastIndex);
		}else{
			packageName = null;
		}
		return packageName;
	}
	//获取内存的使用百分比
	public int getUsedPercentValue(){
		long totalMemorySize = getTotalMemory();
		// Available bytes are divided by 1024 to match the kB total; e.g. 2,000,000 kB total and
		// 512,000,000 bytes free gives 500,000 kB, and (1,500,000 / 2,000,000) * 100 = 75.
		long avialableSize = getAvailMemory()/1024;
		int percent = (int)((totalMemorySize - avialableSize)/(float)totalMemorySize * 100);
		return percent;
	}
	//杀死指定pid的进程
	public void killProcessBykillProcess(int pid){
		// The kernel allows this only for processes the caller may signal, normally those sharing
		// its uid.
		android.os.Process.killProcess(pid);
	}
	public void killProcessBySu(int pid){
		try {
			// Starts a su shell, writes the kill command to its stdin, then blocks until the shell
			// exits and logs whether the exit code was 0.
			Process su = Runtime.getRuntime().exec("su");
			String cmd = "kill -9 " + pid;
			System.out.println("-------> cmd = " + cmd);
			su.getOutputStream().write(cmd.getBytes());
			if (su.waitFor() != 0) {
				System.out.println("-------> su.waitFor()!= 0");
			}else{
				System.out.println("------->  su.waitFor()==0 ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void killProcessByAdbShell(int pid){
		String cmd = "adb shell kill -9 " + pid;
		System.out.println("-------> cmd=" + cmd);
		try {
			// Runs the command directly and echoes each stdout line until the stream ends.
			Process process = Runtime.getRuntime().exec(cmd);
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			String line;
			while ((line = input.readLine()) != null) {
				System.out.println("----> exec shell:" + line);
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public String getCurrentProcessName(Context context){
		String currentProcessName = null;
		// Looks for this process's own pid in the running list; returns null when no entry
		// matches.
		int pid = android.os.Process.myPid();
		List<RunningAppProcessInfo> processInfoList = ((ActivityManager)context.getSystemService(
				Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		for (RunningAppProcessInfo processInfo : processInfoList) {
			if(processInfo.pid == pid){  
				currentProcessName = processInfo.processName;
				break;
			}
		}
		return currentProcessName;
	}
	// 通过杀死包名来实现杀死进程
	public void killProcessByRestartPackage(Context context,String processName, int pid) {
		// Kills in two steps: killBackgroundProcesses treats the process name as a package name,
		// then the pid is killed directly after a gc. Any exception from the pid step is only
		// logged, so the caller's loop continues.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(processName);
		System.gc();	
		try {
			killProcessBykillProcess(pid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
