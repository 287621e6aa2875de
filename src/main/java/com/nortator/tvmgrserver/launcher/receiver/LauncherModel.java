/*
 * Receives system package broadcasts. An addition is handed to an InstallBroadcastTask on a new
 * thread. A removal is handled inline: the uninstall info is read, the app record is removed, and
 * the info is sent as a packet with code 16. The other listed package actions are only logged.
 */
package com.nortator.tvmgrserver.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.tvmgrserver.launcher.applist.AppListManager;
import com.nortator.tvmgrserver.launcher.database.DatabaseManager;
import com.nortator.tvmgrserver.messaging.CommandTask;
import com.nortator.tvmgrserver.utils.LogUtil;

import org.json.JSONObject;

public class LauncherModel extends BroadcastReceiver {
	final String   tag = LauncherModel.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String action=intent.getAction();
		LogUtil.DebugLog(tag, action);      

		// A separate thread keeps the app lookup, network send and database writes out of
		// onReceive, which Android runs on the main thread.
		if(action.equals("android.intent.action.PACKAGE_ADDED")){
			new Thread(new InstallBroadcastTask(this,intent,context)).start();	
		}else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
			// This is the same scheme-stripping as in InstallBroadcastTask: "package:com.foo"
			// becomes "com.foo".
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
				LogUtil.DebugLog(tag, "接收系统卸载APP广播---");
	    		DatabaseManager.init(context);
				AppListManager mAppListManager = new AppListManager();
	    		// The info is fetched before removeApp runs on the next lines. A null result skips
	    		// the packet, but the removal still happens.
	    		JSONObject  jsonObject = mAppListManager.getUninstallInfo(packageName);
	    		
				new AppListManager().removeApp(packageName);
	    		if(jsonObject != null)
	    		{
		    		CommandTask.sendPacket(16, jsonObject.toString());
	    		}
	    	}
			
		}else if(Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())){
			
			LogUtil.DebugLog(tag, "有应用被改变");

		}else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
			
			LogUtil.DebugLog(tag, "有应用被替换");

		}else if(Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())){

			LogUtil.DebugLog(tag, "有应用被重启");

		}else if(Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction())){

			LogUtil.DebugLog(tag, "有应用被安装");

		}




	}



}
