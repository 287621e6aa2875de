/*
 * Wraps a PatchAdInteract object from the same plugin package "Letv_Ads.apk" and forwards four
 * calls to it by reflection. The constructor loads the class and creates the target through
 * JarLoader.newInstance, storing it in a static field. Every method does nothing or returns null
 * while that field is null.
 */
package com.letv.ads;

import android.content.Context;
import android.text.TextUtils;

import com.letv.ads.bean.AdGoods;
import com.letv.ads.client.ADClientFunction;
import com.letv.ads.client.PatchAdEventListener;
import com.letv.ads.utils.LogInfo;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.loader.JarLoader;

import java.util.HashMap;

public class PatchAdInteractProxy {
    private static final String TAG = "PatchAdInteractProxy";
    /**
     * Static, so every construction replaces the target seen by all instances. The methods lock
     * only their own instance, so a shared lock across instances is not provided.
     */
    private static Object realSubject;

    public PatchAdInteractProxy(Context context) {
        // If the class cannot be loaded, realSubject keeps whatever value an earlier construction
        // stored.
        Class cls = JarLoader.loadClass(context, "Letv_Ads.apk", "com.letv.adsdk", "PatchAdInteract");
        if (cls != null) {
            // Null parameter types and arguments ask JarLoader for construction without arguments.
            realSubject = JarLoader.newInstance(cls, null, null);
        }
    }

    public synchronized PatchAdEventListener getPatchAdEventListener() {
        PatchAdEventListener patchAdEventListener = null;
        LogInfo.log(TAG, "getPatchAdEventListener ");
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            patchAdEventListener = (PatchAdEventListener) ReflectionUtils.callADObjectMethod(realSubject, cls, "getPatchAdEventListener", null);
        }
        return patchAdEventListener;
    }

    public synchronized AdGoods getVotesResult(String adId, String voteList, String type) {
        AdGoods adGoods = null;
        LogInfo.log(TAG, "getVotesResult ");
        // A null or empty adId returns null without calling the SDK.
        if (!TextUtils.isEmpty(adId) && realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{String.class, String.class, String.class};
            adGoods = (AdGoods) ReflectionUtils.callADObjectMethod(realSubject, cls, "getVotesResult", method, adId, voteList, type);
        }
        return adGoods;
    }

    public synchronized void setADClientFunction(ADClientFunction adClientFunction) {
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{ADClientFunction.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setADClientFunction", method, adClientFunction);
        }
    }

    public synchronized void setAdParameter(Context context, HashMap<String, String> adParam) {
        if (realSubject != null) {
            Class cls = realSubject.getClass();
            Class[] method = new Class[]{Context.class, HashMap.class};
            ReflectionUtils.callADVoidMethod(realSubject, cls, "setAdParameter", method, context, adParam);
        }
    }
}
