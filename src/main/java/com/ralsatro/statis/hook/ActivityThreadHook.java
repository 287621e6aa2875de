/*
 * Uses reflection to swap the process's Instrumentation for an InstrumentationProxy, so activity
 * resume and pause calls can be reported to a listener. install(Context) creates the one shared
 * instance and attempts the swap once; later calls return that same instance without retrying.
 * setActivityListener then hands the listener to the proxy, and does nothing if the swap never set
 * the proxy.
 */
package com.ralsatro.statis.hook;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

public final class ActivityThreadHook {  
    private static final String TAG = "ActivityThreadHook";  
  
    private static ActivityThreadHook sInstance;  
  
    private Context mContext;  
    private InstrumentationProxy mInstrumentation;  
  
    private ActivityThreadHook(Context context) {  
        mContext = context;  
    }  
  
    /**
     * Returns null until install(Context) has been called.
     */
    public static ActivityThreadHook getInstalledHook() {  
        return sInstance;  
    }  
  
    /**
     * On the first call, a failed swap returns null here but leaves sInstance assigned, so a
     * second call returns that instance.
     */
    public static ActivityThreadHook install(Context context) {  
        if (sInstance == null) {  
            sInstance = new ActivityThreadHook(context);  
            try {  
                sInstance.install();  
            } catch (Throwable ignored) {  
                return null;  
            }  
        }  
        return sInstance;  
    }  
  
    private void install() throws Throwable {  
        try {  
            //android.app.ActivityThread类   
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");  
  
            Object activityThread;  
            // From API 18 the current ActivityThread is read from a static field. Older releases
            // keep it in a static ThreadLocal, and get() returns the value for the calling thread,
            // so install must run on the thread that holds it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  
                Field sCurrentActivityThread = activityThreadClass.getDeclaredField("sCurrentActivityThread");  
                sCurrentActivityThread.setAccessible(true);  
                activityThread = sCurrentActivityThread.get(null);  
            } else {  
                Field sThreadLocal = activityThreadClass.getDeclaredField("sThreadLocal");  
                ThreadLocal<?> threadLocal = (ThreadLocal<?>) sThreadLocal.get(null);  
                activityThread = threadLocal.get();  
            }  
  
            //mInstrumentation字段   
            Field mInstrumentClass = activityThreadClass.getDeclaredField("mInstrumentation");  
            mInstrumentClass.setAccessible(true);  
  
            //替换为代理对象  
            Instrumentation instrumentation = (Instrumentation) mInstrumentClass.get(activityThread);  
            // The existing Instrumentation is wrapped rather than dropped, so the proxy can pass
            // each call on to it.
            mInstrumentation = new InstrumentationProxy(instrumentation);  
            mInstrumentClass.set(activityThread, mInstrumentation);  
  
            Log.d(TAG, "hook installed");  
        } catch (Exception e) {  
            Log.e(TAG, "install hook failed: " + e);  
            // Rethrown so that the static install method returns null.
            throw e;  
        }  
    }  
  
    /**
     * A listener passed before a successful swap is dropped, because mInstrumentation is still
     * null then.
     */
    public final void setActivityListener(ActivityListener l) {  
        if (mInstrumentation != null) {  
            mInstrumentation.setActivityListener(l);  
        }  
    }  
}
