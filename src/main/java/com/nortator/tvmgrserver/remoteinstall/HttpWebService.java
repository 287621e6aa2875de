package com.nortator.tvmgrserver.remoteinstall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nortator.tvmgrserver.utils.LogUtil;

/**
 * 远程安装网页服务: runs the RemoteInstallServer while the service lives.
 */
public class HttpWebService extends Service {
    private static final String TAG = HttpWebService.class.getSimpleName();
    private RemoteInstallServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so repeated starts never open a second server.
        server = new RemoteInstallServer();
        server.start();
        LogUtil.DebugLog(TAG, "remote install server started");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stopped before super.onDestroy, so the server ends together with the service.
        server.stopServer();
        super.onDestroy();
    }
}
