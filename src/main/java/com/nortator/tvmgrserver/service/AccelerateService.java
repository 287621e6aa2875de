/*
 * Shows an acceleration overlay window on each start and removes it when a close broadcast arrives
 * or the service is destroyed. The close receiver is registered once in onCreate and unregistered
 * in onDestroy. From API 23 on, the window is shown only when the overlay permission check passes.
 * Each start also logs a statistics event named after the optional "type" extra.
 */
package com.nortator.tvmgrserver.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.views.AccelerateWindowManager;

public class AccelerateService extends Service {

    private AccelerateCloseReceiver closeReceiver;

    private AccelerateWindowManager windowManager;
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        closeReceiver = new AccelerateCloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortator.tvmgrserver.accelerate.closewindow");
        // Registering here rather than on each start means the receiver is registered once per
        // service instance, which matches the single unregister in onDestroy.
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(closeReceiver);
        // The window manager is created only by a start that passed the permission check, so it
        // can still be null here.
        if (windowManager != null) {
            windowManager.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("accelerate", "AccelerateService Start");
        // From API 23, overlay windows need the system alert window permission; without it the
        // service keeps running but shows nothing. Older versions show the window directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Tools.isHavePermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (windowManager == null) {
                    windowManager = AccelerateWindowManager.getInstance(getApplicationContext());
                }
                windowManager.show();
            }
        } else {
            if (windowManager == null) {
                windowManager = AccelerateWindowManager.getInstance(getApplicationContext());
            }
            windowManager.show();
        }
        if (intent != null) {
            // The optional "type" extra prefixes the event name, e.g. "menu" logs
            // "menu_Acceleration_Service"; without it the plain name is logged.
            String type = intent.getStringExtra("type");
            if (type == null) {
                StatisticsUtil.onEvent(this, "Acceleration_Service");
            } else {
                StatisticsUtil.onEvent(this, type + "_Acceleration_Service");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private final class AccelerateCloseReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Dismisses the window only if one was created, then stops the service, which in turn
            // runs onDestroy.
            if (intent != null && intent.getAction().equals("com.nortator.tvmgrserver.accelerate.closewindow")) {
                intent.getIntExtra("percent", 0);
                if (windowManager != null) {
                    windowManager.dismiss();
                }
                AccelerateService.this.stopSelf();
            }
        }
    }

}
