/*
 * Wraps the process's Instrumentation and tells an optional listener when an activity is resumed
 * or paused, then forwards the call to the wrapped object. Only these two callbacks are
 * overridden. Every other Instrumentation method runs the base class's own code, not the wrapped
 * object's.
 */
package com.ralsatro.statis.hook;

import android.app.Activity;
import android.app.Instrumentation;

public class InstrumentationProxy extends Instrumentation {
	
    private Instrumentation mInstrumentation;  
    private ActivityListener mListener;  
  
    public InstrumentationProxy(Instrumentation mInstrumentation) {  
        this.mInstrumentation = mInstrumentation;  
    }  
  
    /**
     * The listener sees the activity before the wrapped object resumes it; for pause, the listener
     * is likewise told first.
     */
    @Override  
    public void callActivityOnResume(Activity activity) {  
        if (mListener != null) {  
            mListener.onActivityShow(activity);  
        }  
        mInstrumentation.callActivityOnResume(activity);  
    }  
  
    @Override  
    public void callActivityOnPause(Activity activity) {  
        if (mListener != null) {  
            mListener.onActivityHidden(activity);  
        }  
        mInstrumentation.callActivityOnPause(activity);  
    }  
  
    /**
     * Passing null stops the notifications.
     */
    public void setActivityListener(ActivityListener l) {  
        this.mListener = l;  
    }  

}
