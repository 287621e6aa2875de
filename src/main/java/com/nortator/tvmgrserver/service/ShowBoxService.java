/*
 * Hosts the acceleration box cycle. Each start schedules a delayed GET_CLOCK on ShowBoxHandler,
 * which drives the clock request and the showing and hiding of the box. This service holds the
 * state that the handler and ClockRequestCallback share: the context, the memory helper and the
 * box flag. Destruction finishes any open box and clears all pending codes.
 */
package com.nortator.tvmgrserver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.nortator.tvmgrserver.AccelerateBoxActivity;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.utils.MemoryUtils;

public class ShowBoxService extends Service {

    /**
     * Built with no looper argument, so it runs on the thread that constructs the service, which
     * is the main thread.
     */
    Handler handler = new ShowBoxHandler(this);

    /**
     * Written by ClockRequestCallback and read by ShowBoxHandler before the box is shown.
     */
    protected boolean accelerateBoxOn;
    MemoryUtils memoryUtils;
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Logger.iLog("hhh", "onCreate");
        memoryUtils = new MemoryUtils(TVMgrApplication.appContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AccelerateBoxActivity.instance != null) {
            AccelerateBoxActivity.instance.finish();
        }
        // Clearing all three codes stops a pending clock check, show or hide from running after
        // the service is gone.
        handler.removeMessages(101);
        handler.removeMessages(102);
        handler.removeMessages(103);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.iLog("hhh", "onStartCommand");
        handler.removeMessages(103);
        // Each start restarts the 20-minute countdown (1200000 ms), so repeated starts within that
        // time push GET_CLOCK further out.
        handler.sendEmptyMessageDelayed(103, 20 * 60 * 1000);
        return super.onStartCommand(intent, flags, startId);
    }

}
