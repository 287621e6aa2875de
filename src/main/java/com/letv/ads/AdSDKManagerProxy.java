/*
 * Forwards ad-SDK calls to an object whose class is loaded at run time from the plugin package
 * "Letv_Ads.apk", calling every method through ReflectionUtils. getInstance must run first: on its
 * first call it sets up the plugin jars, loads the class AdSDKManager and stores the result of
 * that class's static getInstance(Context) in the static realSubject. Each instance method is
 * synchronized, checks realSubject for null and invokes the same-named SDK method with a Class[]
 * that matches that method's declared parameter types. While realSubject is null, the void methods
 * do nothing, isShowAd returns false and the others return null.
 */
package com.letv.ads;

import android.content.Context;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.ADClickListener;
import com.letv.ads.client.ADEventListener;
import com.letv.ads.client.IAdServiceListener;
import com.letv.ads.utils.LogInfo;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.loader.JarLoader;
import com.letv.plugin.pluginloader.loader.JarResources;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.util.HashMap;
import java.util.Map;

public class AdSDKManagerProxy {
    public static final String P1 = "0";
    public static final String P2 = "00";
    public static final String P3 = "01";
    private static final String TAG = "AdSDKManagerProxy";
    /**
     * Set to true before any loading step runs, so later getInstance calls never retry the
     * loading, even when it left realSubject null.
     */
    private static boolean hasInitJar = false;
    /**
     * Static and shared by every caller; typed as Object because its class is reachable only
     * through the plugin class loader and reflection.
     */
    private static Object realSubject;

    /**
     * The holder class is initialized on first access, which creates the single proxy instance
     * lazily.
     */
    private static final class SingletonHolder {
        private static final AdSDKManagerProxy instance = new AdSDKManagerProxy();
    }

    public static AdSDKManagerProxy getInstance(Context context) {
        LogInfo.log(TAG, " getInstance hasInitJar=" + hasInitJar + "  context=" + context);
        if (SingletonHolder.instance != null) {
            // Locks the same object that the synchronized instance methods lock, so the one-time
            // loading cannot interleave with a forwarded call.
            synchronized (SingletonHolder.instance) {
                if (!hasInitJar) {
                    hasInitJar = true;
                    LogInfo.log(TAG, "before initJars");
                    JarUtil.initJars(context, "");
                    LogInfo.log(TAG, "after initJars");
                    // The class is looked up by its simple name in package "com.letv.adsdk" inside
                    // "Letv_Ads.apk", after the jar setup above.
                    Class cls = JarLoader.loadClass(context, "Letv_Ads.apk", "com.letv.adsdk", "AdSDKManager");
                    Class[] method = new Class[]{Context.class};
                    // A null target asks for the static getInstance(Context) of the loaded class,
                    // and its result becomes the shared realSubject used by every forwarder below.
                    realSubject = ReflectionUtils.callADObjectMethod(null, cls, "getInstance", method, context);
                    JarResources jarResources = JarResources.getResourceByCl(JarLoader.getJarClassLoader(context, "Letv_Ads.apk", "com.letv.adsdk"), context);
                    LogInfo.log(TAG, "getInstance realClass=" + cls + "  realSubject=" + realSubject + "  jres=" + jarResources);
                }
            }
        }
        // The same instance is returned whether or not loading succeeded, so callers cannot tell
        // from it that the SDK is missing.
        return SingletonHolder.instance;
    }

    public synchronized void downLoadOfflineAdMaterial(Context context, HashMap<String, String> adParam) {
        LogInfo.log(TAG, "getOfflineCachedVideoAd ");
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            // The reflective lookup is by declared parameter types, so the array must name HashMap
            // exactly as the SDK method declares it, not Map.
            Class[] method = new Class[]{Context.class, HashMap.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "downLoadOfflineAdMaterial", method, context, adParam);
        }
    }

    public synchronized AdInfo getAD(Context context, HashMap<String, String> adParam) {
        AdInfo adInfo = null;
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{Context.class, HashMap.class};
            // Returns null both when the SDK is not loaded and when the SDK method itself returns
            // null.
            adInfo = (AdInfo) ReflectionUtils.callADObjectMethod(realSubject, cls, "getAD", method, context, adParam);
        }
        return adInfo;
    }

    public synchronized ADEventListener getAdEventListener() {
        ADEventListener listener = null;
        LogInfo.log(TAG, "getAdEventListener ");
        if (realSubject != null) {
            // A null type array looks up the SDK's no-argument getAdEventListener.
            listener = (ADEventListener) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getAdEventListener", null);
        }
        return listener;
    }

    public synchronized String getClickThroughCombine(AdElementMime adElement) {
        String str = null;
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{AdElementMime.class};
            str = (String) ReflectionUtils.callADObjectMethod(realSubject, cls, "getClickThroughCombine", method, adElement);
        }
        return str;
    }

    public synchronized void initAd(Context context, HashMap<String, String> adParam) {
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{Context.class, HashMap.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "initAd", method, context, adParam);
        }
    }

    public synchronized boolean isShowAd() {
        boolean z = false;
        LogInfo.log(TAG, "isShowAd");
        if (realSubject != null) {
            // Defaults to false while the SDK is not loaded; otherwise the Boolean result is
            // unboxed.
            z = ((Boolean) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "isShowAd", null)).booleanValue();
        }
        return z;
    }

    public synchronized void msgNotification(int pressedType, String msg) {
        LogInfo.log(TAG, "msgNotification type:" + pressedType + ",value:" + msg);
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            // The primitive int parameter is described by Integer.TYPE, while the value is passed
            // boxed, as reflective invocation requires.
            Class[] clsArr = new Class[]{Integer.TYPE, String.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "msgNotification", clsArr, Integer.valueOf(pressedType), msg);
        }
    }

    public synchronized AdInfo playStartAndGetData(HashMap<String, String> adParam) {
        AdInfo adInfo = null;
        if (realSubject != null) {
            adInfo = (AdInfo) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "playStartAndGetData", new Class[]{HashMap.class}, adParam);
        }
        return adInfo;
    }

    public synchronized void setADClickListener(ADClickListener adClickListener) {
        LogInfo.log(TAG, "setADClickListener adClickListener=" + adClickListener);
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{ADClickListener.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setADClickListener", method, adClickListener);
        }
    }

    public synchronized void setADEventListener(ADEventListener adEventListener) {
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{ADEventListener.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setADEventListener", method, adEventListener);
        }
    }

    public synchronized void setAdTipsMessage(Map<String, String> map, Map<String, String> map2) {
        LogInfo.log(TAG, "setAdTipsMessage ");
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            // Unlike most forwarders here, this lookup uses the Map interface, matching the SDK
            // method's declared Map parameters.
            Class[] method = new Class[]{Map.class, Map.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setAdTipsMessage", method, map, map2);
        }
    }

    public synchronized void setIAdServiceListener(IAdServiceListener iAdServiceListener) {
        LogInfo.log(TAG, "setIAdServiceListener ");
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{IAdServiceListener.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setIAdServiceListener", method, iAdServiceListener);
        }
    }

    public synchronized void setIsVip(boolean isVip) {
        LogInfo.log(TAG, "setIsVip isVip=" + isVip);
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            // Boolean.TYPE selects the SDK overload taking a primitive boolean, and the boxed
            // value is unwrapped by the reflective call.
            Class[] method = new Class[]{Boolean.TYPE};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setIsVip", method, Boolean.valueOf(isVip));
        }
    }

    public synchronized void setShowAd(boolean showAd) {
        LogInfo.log(TAG, "setShowAd showAd=" + showAd);
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{Boolean.TYPE};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setShowAd", method, Boolean.valueOf(showAd));
        }
    }

    public synchronized void setShowOfflineAd(boolean showOfflineAd) {
        LogInfo.log(TAG, "setShowOfflineAd showOfflineAd=" + showOfflineAd);
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{Boolean.TYPE};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setShowOfflineAd", method, Boolean.valueOf(showOfflineAd));
        }
    }
}
