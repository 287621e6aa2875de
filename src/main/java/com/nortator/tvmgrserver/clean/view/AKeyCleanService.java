/*
 * Runs the cleanup as a started service that cannot be bound. Each start command gets the shared
 * CleanManager and starts it, then registers a receiver for the close-window broadcast. That
 * broadcast reports its percent value, stops the manager and stops the service. onDestroy
 * unregisters the receiver and stops the manager again.
 */
package com.nortator.tvmgrserver.clean.view;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nortator.tvmgrserver.report.EventReporter;
import com.nortator.tvmgrserver.util.DebugLog;

/**
 * 清理的服务类
 * 
 *
 */
public class AKeyCleanService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service is driven only by start commands.
		return null;
	}

	private CleanManager cleanManager;

	CloseReceiver closeReceiver;

	@Override
	public void onCreate() {
		 closeReceiver=new CloseReceiver();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The manager is fetched once and kept, so repeated start commands reuse it.
		if (cleanManager == null) {
			cleanManager = CleanManager.getInstance(getApplicationContext());
		}

		cleanManager.start();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.nortator.tvmgrserver.clean.closewindow");
		registerReceiver(closeReceiver,intentFilter);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(closeReceiver);
		cleanManager.stop();
		super.onDestroy();
	}

	/**
	 * 接收关闭窗口的广播Receiver
	 *
	 */

	private class CloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if(intent.getAction().equals("com.nortator.tvmgrserver.clean.closewindow")) {
					// A broadcast without the "percent" extra reports 0.
					int cmd=intent.getIntExtra("percent",0);
					DebugLog.log("cmd","cmd:"+cmd);
					EventReporter.report(50,String.valueOf(cmd));
					cleanManager.stop();
					stopSelf();
					
				}
			}
			
		}
		
	}

}
