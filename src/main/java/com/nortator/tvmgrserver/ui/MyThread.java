/*
 * Reads the app list that PackageUtil returns for the "all" filter, then saves each entry through
 * one AppInfoManager.
 */
package com.nortator.tvmgrserver.ui;

import android.content.Context;

import com.nortator.tvmgrserver.launcher.db.AppDbHelper;
import com.nortator.tvmgrserver.launcher.manager.AppInfoManager;
import com.nortator.tvmgrserver.launcher.manager.PackageUtil;
import com.nortator.tvmgrserver.launcher.model.AppInfo;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.util.List;

public class MyThread extends Thread {

    static final String TAG = MyThread.class.getSimpleName();
    Context appContext = null;

    public MyThread(Context context){
        this.appContext = context;
    }

    @Override
    public void run() {
        super.run();
        PackageUtil packageUtil = new PackageUtil(appContext);
        List<AppInfo> systemList = packageUtil.getLocalAppList("all");
        LogUtil.log(TAG, "系统库appsize:" + systemList.size());
        // AppDbHelper is initialised with the stored context before the manager is created and
        // before any save.
        AppDbHelper.init(appContext);
        AppInfoManager manager = new AppInfoManager();
        // Saves one entry per call, in list order.
        for (int i = 0; i < systemList.size(); i++) {
            manager.saveAppInfo(systemList.get(i));
        }
    }

}
