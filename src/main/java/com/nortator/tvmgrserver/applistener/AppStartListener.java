package com.nortator.tvmgrserver.applistener;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.clean.utils.MemoryUtils;

import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Timer task that starts an accelerate task when a different app, other than the launcher or this
 * app, reaches the foreground.
 */
public class AppStartListener extends TimerTask {
	
    private ActivityManager activityManager;
    Context context;
    
    private String lastPackage = "";
    private String lastClassName = "";
    private String homePackage = "";
    private String ownPackage = "";
    JSONObject extraInfo = null;
    int usedPercent = 0;
    int threshold = 0;
    boolean enabled = false;
    String accelerateTip = null;
    
    Handler handler = new AppStartHandler(this);
    
    MemoryUtils memoryUtils;
	
	public AppStartListener(Context context) {
		this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
		// May be null, in which case run never starts an accelerate task.
		this.homePackage = AppStartListener.getHomePackage(context);
		this.ownPackage = context.getPackageName();
		memoryUtils = new MemoryUtils(context);
        accelerateTip = context.getString(R.string.nortator_accelerate_up);
	}

	@Override
	public void run() {

		// Only the single top task is requested; an empty list skips this tick.
		List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		if (runningTasks.isEmpty()) {
			return;
		}
		RunningTaskInfo runningTaskInfo = runningTasks.get(0);
		ComponentName componentName = runningTaskInfo.topActivity;
		String currentPackage = componentName.getPackageName();
		String currentClassName = componentName.getClassName();
		// React only when a different app (not the launcher, not this app) comes to the foreground
		if (!lastPackage.equals(currentPackage)){
	        // A null home package suppresses every start, not just launcher switches.
	        if (homePackage != null && !homePackage.equals(currentPackage)) {
	        	if (!ownPackage.equals(currentPackage)){
	        		usedPercent = memoryUtils.getUsedPercentValue();
		            startAccelerate();
	        	}
	        }
		}
		// Updated on every tick, so returning to the launcher and back to the same app counts as a
		// new switch.
		lastPackage = currentPackage;
		lastClassName = currentClassName;


	}
	
    /** 
     * Runs the accelerate task on a background thread.
     */
    public void startAccelerate() {
    	
    	// A new thread per switch keeps the 500 ms timer thread from blocking on the work.
    	Thread thread = new Thread(new AccelerateTask(this));
    	thread.start();
    	
    }
    
    

    /**
     * 返回默认桌面的包名。
     * 有些 ROM 返回的包名是 "android"，此时返回 null。
     */
    public static String getHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        // Assumes resolveActivity finds a home activity; a null result would throw here.
        if (resolveInfo.activityInfo != null && !resolveInfo.activityInfo.packageName.equals("android")) {
            return resolveInfo.activityInfo.packageName;
        }
        return null;
    }
    
    
}
