/*
 * Handles a newly added package off the receiver thread. It strips the scheme from the intent's
 * data string and asks AppManager for the matching apps. If any are found, it sends them as one
 * JSON packet with code 15 and saves each through AppListManager. DatabaseManager.init runs before
 * the saves.
 */
package com.nortator.tvmgrserver.launcher.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nortator.tvmgrserver.launcher.applist.AppListManager;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.launcher.database.DatabaseManager;
import com.nortator.tvmgrserver.messaging.CommandTask;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.util.List;

final class InstallBroadcastTask implements Runnable {

	 final Intent intent;
	 final Context context;
	 final LauncherModel owner;

	 InstallBroadcastTask(LauncherModel owner,Intent intent,Context context) {
	     this.owner = owner;
	     this.intent = intent;
	     this.context = context;
	 }

	 public final void run() {
			// A data string such as "package:com.foo" splits on ':' into two parts, leaving
			// "com.foo". A string with no colon is kept whole.
			String packageName = intent.getDataString();
			if (packageName != null) {
				String [] splitPkgName = packageName.split(":");
				if (splitPkgName.length > 1) {
					packageName = splitPkgName[1];
				} else {
					packageName = splitPkgName[0];
				}
			}
			if(packageName != null){
				// the constructor is called only for its side effects
				new AppManager(context);
				List<AppInfo> mAppList = null;
				mAppList = AppManager.getNewlyInstalledApps(packageName);
				DatabaseManager.init(context);
				if(mAppList != null && mAppList.size() > 0){
					LogUtil.DebugLog(owner.tag, "接收系统安装APP广播---");
					LogUtil.DebugLog("niodata", "packagename=" + packageName);
					CommandTask.sendPacket(15,CommandTask.buildAppListJson(mAppList).toString());
					for(int i=0;i<mAppList.size();i++){
						AppInfo mApp = mAppList.get(i);
						new AppListManager().saveApp(mApp);		    		
					}
				}
				
				// This check runs whether or not any apps were found, and sends a local in-process
				// broadcast for this one package name.
				if("com.letv.tvinput".equals(packageName)){
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.letv.remoteplugininstall"));
				}
		    }
		}

	}
