/*
 * Reads every app that AppManager returns for the "all" filter and writes each one through
 * AppListManager.saveApp. This happens on the thread's own worker once start() is called. The
 * database is initialised with the stored context before the first save, and an empty list only
 * logs size 0 and saves nothing.
 */
package com.nortator.tvmgrserver.ui;

import android.content.Context;

import com.nortator.tvmgrserver.launcher.database.DatabaseManager;
import com.nortator.tvmgrserver.launcher.applist.AppListManager;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.util.List;

/**
 * 应用加载线程
 */
public class AppLoadThread extends Thread {
	static final String TAG = AppLoadThread.class.getSimpleName();
	Context context;

	/** 应用加载线程 */
	public AppLoadThread(Context context) {
		this.context = context;
	}

	/** 应用加载线程 */
	@Override
	public void run() {
		super.run();
		AppManager manager = new AppManager(context);
		List<AppInfo> list = manager.getAppsByFilter("all");
		LogUtil.DebugLog(TAG, "系统库appsize:" + list.size());
		// Runs after the app list is read and before the AppListManager is created or any saveApp
		// call is made.
		DatabaseManager.init(context);
		AppListManager listManager = new AppListManager();
		for (int i = 0; i < list.size(); i++) {
			AppInfo info = list.get(i);
			listManager.saveApp(info);
		}
	}
}
