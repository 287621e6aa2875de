package com.nortator.tvmgrserver.applistener;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Foreground service that polls the top activity every 500 ms through an AppStartListener timer
 * task.
 */
public class AppService extends Service {

	private Timer timer;
    public static final int NOTIFICATION_ID = 0; 

    private void startTimer() {  
        // The null check keeps repeated start commands from creating a second timer.
        if (timer == null) {  
            timer = new Timer();  
            TimerTask task = new AppStartListener(this);  
            timer.schedule(task, 0, 500);  
        }  
    }  
    
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

    @Override  
    public void onCreate() {  
        super.onCreate();
        // Running in the foreground keeps the system from killing the service, which would stop
        // the polling.
        startForeground(NOTIFICATION_ID, new Notification());
    }  
  
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  
        startTimer();  
        return super.onStartCommand(intent, flags, startId);  
    }  
  
    @Override  
    public void onDestroy() {
    	
    	stopForeground(true);
        // Assumes onStartCommand ran, since timer is only created there and would be null
        // otherwise.
        timer.cancel();  
        timer.purge();  
        timer = null;  
        super.onDestroy();  
    } 

}
