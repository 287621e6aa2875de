/*
 * Turns package-added, package-removed, package-replaced, boot and screen-off broadcasts into a
 * start of TVManagerService, with a "from" extra naming the event so the service can tell them
 * apart. When the removed package is the store package, a one-shot timer task checks again 500 ms
 * later and records an uninstall event. After each broadcast, if Constants.storeFlag is set and
 * that store package is not installed, ShowBoxService is also started.
 */
package com.nortator.tvmgrserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.service.ShowBoxService;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.Logger;

import java.util.Timer;

public class BootCompletedReceiver extends BroadcastReceiver{
	private static boolean initialized = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		
			// Each broadcast must carry an action, since getAction() is dereferenced directly in
			// every branch.
			if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
				Intent i = new Intent(context,TVManagerService.class);
				i.putExtra("from","install_app");
				context.startService(i);
			}else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){
				
				Intent i = new Intent(context,TVManagerService.class);
				String pkgString = intent.getDataString();
				// getDataString has the form "package:<name>", so the comparison includes that
				// prefix.
				if (!TextUtils.isEmpty(pkgString)&&pkgString.equals("package:com.nortator.tvos.appstore")){
					UninstallCheckTask task = new UninstallCheckTask(this, context, pkgString);
					// The check runs once, 500 ms later, on the Timer's own thread rather than on
					// the receiver's thread.
					Timer timer = new Timer();
					timer.schedule(task, 500);
				}
				i.putExtra("from","uninstall_app");
				context.startService(i);
			}else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")){
				Intent i = new Intent(context,TVManagerService.class);
				Logger.eLog("replaced:"+intent.getDataString());
				i.putExtra("from","update_app");
				context.startService(i);
			}else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
				Intent i = new Intent(context,TVManagerService.class);
				i.putExtra("from","boot");
				context.startService(i);
			}else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")){
				Intent i = new Intent(context,TVManagerService.class);
				i.putExtra("from","screen_off");
				context.startService(i);
				
			}
			// Runs for every broadcast, including actions that none of the branches above matched.
			Logger.iLog("hhh", "boot");
			if(Constants.storeFlag){
				boolean isInstall = QuietInstallHelper.isPackageInstalled(
						context, "com.nortator.tvos.appstore");
				if (!isInstall) { // 應用商店未安裝
					synchronized (Object.class) {
						Logger.iLog("hhh", "startService");
						Intent startIntent = new Intent(context,ShowBoxService.class);
						context.startService(startIntent);
					}
				}
			}
			
	}
	
}
