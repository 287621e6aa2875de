/*
 * Public static entry point for recording errors, events and page visits. init must be called
 * first. It keeps the first application Context and then sets up the hook, Config, Common and
 * TimeManager in that order; later init calls are ignored. Every reporting method checks that
 * Context and throws IllegalStateException before init, otherwise it forwards to the EventManager
 * singleton. setAppKey and setChannel keep only the first non-empty value, while setDebugMode and
 * setTrackAppDuration work even before init.
 */
package com.ralsatro.statis;

import android.content.Context;

import com.ralsatro.statis.app.EventManager;
import com.ralsatro.statis.app.TimeManager;
import com.ralsatro.statis.hook.ActivityThreadHook;
import com.ralsatro.statis.util.Common;
import com.ralsatro.statis.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class Statis {
    /**
     * A non-null value doubles as the "initialized" flag that every reporting method checks.
     */
    private static Context sAppContext = null;

    /**
     * get Application Context
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * init the statistic
     */
    public static void init(Context appContext) {
        // A second init call does nothing, even when it passes a different Context.
        if (sAppContext == null) {
            sAppContext = appContext;
            ActivityThreadHook.install(sAppContext);
            // Config.init assigns Config's SharedPreferences, so Config getters and setters only
            // work from this point on.
            Config.init(sAppContext);
            Common.init(sAppContext);
            TimeManager.get().init(sAppContext);
        }
    }

    /**
     * error event
     */
    public static void onError(Exception exceptionEvent) {
        if (sAppContext != null) {
            EventManager.get().onError(exceptionEvent);
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * error event
     */
    public static void onError(String error) {
        if (sAppContext != null) {
            EventManager.get().onError(error);
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * Event happens
     */
    public static void onEvent(String eventName) {
        if (sAppContext != null) {
            // With no info map, the event is counted once.
            EventManager.get().onEvent(eventName, null, 1);
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * event happens
     */
    public static void onEvent(String eventName, int count) {
        if (sAppContext != null) {
            // count is forwarded unchecked, so zero or negative values reach EventManager as
            // given.
            EventManager.get().onEvent(eventName, null, count);
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * Event Happens
     */
    public static void onEvent(String eventName, String value) {
        if (sAppContext != null) {
            HashMap<String, String> infos = new HashMap<String, String>();
            // The single value is wrapped in a one-entry map under a fixed key.
            infos.put("LetvEventAgent", value);
            EventManager.get().onEvent(eventName, infos, 1);
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * Event Happens
     */
    public static void onEvent(String eventName, Map<String, String> infos) {
        if (sAppContext != null) {
            // infos is passed as given and may be null, as in onEvent(String).
            EventManager.get().onEvent(eventName, infos, 1);
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }

    }

    /**
     * Page End info
     */
    public static void onPageEnd(String pageName) {
        if (sAppContext != null) {
            EventManager.get().onPageEnd(pageName);
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * Page Start Info
     */
    public static void onPageStart(String pageName) {
        if (sAppContext != null) {
            EventManager.get().onPageStart(pageName);
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * Activity end info
     */
    public static void onPause(Context context) {
        if (sAppContext != null) {
            // The page name is the context's fully qualified class name, so onPause and onResume
            // for the same Activity pair up with each other.
            EventManager.get().onPageEnd(context.getClass().getName());
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * Activity begin info
     */
    public static void onResume(Context context) {
        if (sAppContext != null) {
            // Uses the same class-name key as onPause, so the start and end of one Activity match.
            EventManager.get().onPageStart(context.getClass().getName());
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * set app key
     */
    public static void setAppKey(String appKey) {
        if (sAppContext != null) {
            if (!StringUtil.isEmptyString(appKey)) {
                // The emptiness check on the argument comes first, so an empty key throws even
                // when a key is already set; a later non-empty key is silently ignored.
                if (StringUtil.isEmptyString(Common.common_appkey)) {
                    Common.common_appkey = appKey;
                }
            } else {
                throw new IllegalArgumentException("appKey is null or empty");
            }
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * set the application channel
     */
    public static void setChannel(String channel) {
        if (sAppContext != null) {
            if (!StringUtil.isEmptyString(channel)) {
                // Same first-wins rule as setAppKey: an empty argument throws, and once a channel
                // is set, later values are ignored.
                if (StringUtil.isEmptyString(Common.common_channel)) {
                    Common.common_channel = channel;
                }
            } else {
                throw new IllegalArgumentException("channel is null or empty");
            }
        } else {
            throw new IllegalStateException("Statis.init(Context appContext) not called");
        }
    }

    /**
     * set debug mode
     */
    public static void setDebugMode(boolean debugMode) {
        // No init check is made, so debug mode can be set before init.
        Config.setDebugMode(debugMode);
    }


    public static void setTrackAppDuration(boolean trackApp) {
        // Like setDebugMode, this needs no init; it only sets a flag in Config.
        Config.setTrackAppDuration(trackApp);
    }

}
