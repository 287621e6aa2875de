/*
 * Shows a cleaning window while the service runs and closes it when a close broadcast arrives.
 * Each start gets the shared window manager, shows the window, registers the close receiver and
 * logs a statistics event. The receiver forwards the reported percent as a command packet,
 * dismisses the window and stops the service. onDestroy then unregisters the receiver and
 * dismisses the window again.
 */
package com.nortator.tvmgrserver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nortator.tvmgrserver.messaging.CommandTask;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.CleanWindowManager;

public class AKeyCleanService extends Service {

    /**
     * Created in onCreate and registered on every start request, so it must exist before
     * onStartCommand runs; onDestroy unregisters it.
     */
    CleanCloseReceiver closeReceiver;

    private CleanWindowManager windowManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        closeReceiver = new CleanCloseReceiver();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(closeReceiver);
        if (getApplicationContext() != null) {
            windowManager.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fetched on the first start and kept for later starts, so repeated start requests reuse
        // the same shared window manager.
        if (windowManager == null) {
            windowManager = CleanWindowManager.getInstance(getApplicationContext());
        }
        windowManager.show();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortator.tvmgrserver.clean.closewindow");
        registerReceiver(closeReceiver, intentFilter);
        if (intent != null) {
            // The optional "from" extra prefixes the event name, e.g. "home" logs
            // "home_AKeyAcceleration_Service"; with no extra the plain name is logged.
            String from = intent.getStringExtra("from");
            if (from == null) {
                StatisticsUtil.onEvent(this, "AKeyAcceleration_Service");
            } else {
                StatisticsUtil.onEvent(this, from + "_AKeyAcceleration_Service");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private final class CleanCloseReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The action check ignores other broadcasts. The percent extra defaults to 0 when
            // absent and is sent as text with packet code 50 before the window closes and the
            // service stops, which leads to onDestroy.
            if (intent != null && intent.getAction().equals("com.nortator.tvmgrserver.clean.closewindow")) {
                int percent = intent.getIntExtra("percent", 0);
                LogUtil.DebugLog("cmd", "cmd:" + percent);
                CommandTask.sendPacket(50, percent + "");
                windowManager.dismiss();
                AKeyCleanService.this.stopSelf();
            }
        }
    }

}
