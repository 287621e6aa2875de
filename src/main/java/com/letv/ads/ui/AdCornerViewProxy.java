/*
 * Hosts a corner ad view whose class and resources come from a separately loaded plugin archive.
 * Construction loads the plugin class loader, resources and view class. It builds the remote view
 * with the plugin resources and adds it to fill this layout. Each public method forwards by
 * reflection to the method of the same name on the remote view and does nothing when that view was
 * never created. mLoadClass is static, so each new instance overwrites the class stored by the
 * last one. Loading failures are logged and swallowed, so the constructor never throws and the
 * proxy just stays empty.
 */
package com.letv.ads.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.letv.ads.client.ADEventListener;
import com.letv.ads.client.IVideoStatusInformer;
import com.letv.ads.utils.LogInfo;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.application.JarApplication;
import com.letv.plugin.pluginloader.loader.JarClassLoader;
import com.letv.plugin.pluginloader.loader.JarLoader;
import com.letv.plugin.pluginloader.loader.JarResources;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AdCornerViewProxy extends RelativeLayout
{
  private static final String TAG = "AdCornerViewProxy";
  private JarClassLoader mJarClassLoader;
  private JarResources mJarResources;
  private static Class mLoadClass;
  private RelativeLayout mRemoteView;

  public AdCornerViewProxy(Context paramContext)
  {
    super(paramContext);
    init(paramContext, null);
  }

  public AdCornerViewProxy(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext, paramAttributeSet);
  }

  @SuppressWarnings({"unused", "unchecked"})
private void init(Context paramContext, AttributeSet paramAttributeSet)
  {
    try
    {
      // The class loader and the view class are both requested for the same archive and package
      // name, so the view class and the resources below belong to one plugin.
      this.mJarClassLoader = JarLoader.getJarClassLoader(paramContext, "Letv_Ads.apk", "com.letv.adsdk");
      this.mJarResources = JarResources.getResourceByCl(this.mJarClassLoader, paramContext);
      mLoadClass = JarLoader.loadClass(paramContext, "Letv_Ads.apk", "com.letv.adsdk", "ui.adView.AdCornerView");
      // The plugin class must declare a public (Context, AttributeSet, Resources) constructor; if
      // it does not, getConstructor throws and the catch below leaves mRemoteView null.
      Constructor localConstructor = mLoadClass.getConstructor(new Class[] { Context.class, AttributeSet.class, Resources.class });
      // Without plugin resources no remote view is built, because its constructor is handed those
      // resources.
      if(mJarResources != null)
      {
    	  // The host configuration is copied in before construction, so the resources the remote
    	  // view receives already carry the host's configuration and display metrics.
    	  updateConfiguration(mJarResources.getResources());
    	  mRemoteView = ((RelativeLayout)localConstructor.newInstance(new Object[] { paramContext, paramAttributeSet, mJarResources.getResources() }));
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Log.d("AdCornerViewProxy", "Exception e=" + localException.toString());
    }
    // Reached after an exception as well; a null remote view leaves this proxy as an empty layout.
    if (mRemoteView != null)
    {
      Log.d("AdCornerViewProxy", "addView mRemoteView=" + this.mRemoteView);
      // -1 is MATCH_PARENT for both width and height, so the remote view fills the proxy.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
      this.addView(this.mRemoteView, layoutParams);
    }
  }
  
  // Applies the host application's configuration and metrics to the plugin resources
  private void updateConfiguration(Resources res){
    LogInfo.log(TAG, "updateConfiguration resources=" + res);
	// If the host application instance or its resources are unavailable, nothing is updated and
	// the plugin resources keep their own configuration.
	if(JarApplication.getInstance() != null && JarApplication.getInstance().getResources() != null){
		Resources appResources = JarApplication.getInstance().getResources();
		Configuration configuration = appResources.getConfiguration();
		LogInfo.log(TAG, "updateConfiguration configuration=" + configuration);
		DisplayMetrics dm = appResources.getDisplayMetrics();
		if(res != null && configuration != null && dm != null){
			res.updateConfiguration(configuration, dm);
		}
	}
  }

  public void closeAD()
  {
    if (mRemoteView != null)
      ReflectionUtils.callADVoidMethod(mRemoteView, mRemoteView.getClass(), "closeAD", null);
  }

  public IVideoStatusInformer getIVideoStatusInformer()
  {
    // Null is returned when there is no remote view, when the reflective call fails
    // (callADObjectMethod yields null on error) or when the plugin returns null.
    IVideoStatusInformer localIVideoStatusInformer = null;
    if (mRemoteView != null)
      localIVideoStatusInformer = (IVideoStatusInformer)ReflectionUtils.callADObjectMethod(mRemoteView, mRemoteView.getClass(), "getIVideoStatusInformer", null);
    return localIVideoStatusInformer;
  }

  /**
   * getMethod matches exact declared types, so the remote method must be declared as (Context,
   * HashMap), not as Map.
   */
  public void initParams(Context paramContext, HashMap<String, String> paramHashMap)
  {
    LogInfo.log("AdCornerViewProxy", "initParams params=" + paramHashMap + "  mRemoteView=" + mRemoteView);
    if (mRemoteView != null)
      ReflectionUtils.callADVoidMethod(mRemoteView, mRemoteView.getClass(), "initParams", new Class[] { Context.class, HashMap.class }, paramContext, paramHashMap);
  }

  public void onStop()
  {
    if (mRemoteView != null)
      ReflectionUtils.callADVoidMethod(mRemoteView, mRemoteView.getClass(), "onStop", null);
  }

  public void setADEventListener(ADEventListener paramADEventListener)
  {
    if (mRemoteView != null)
      ReflectionUtils.callADVoidMethod(mRemoteView, mRemoteView.getClass(), "setADEventListener", new Class[] { ADEventListener.class }, paramADEventListener);
  }

  public void setAdMaterialLoadListener(IAdView.AdMaterialLoadListener paramAdMaterialLoadListener)
  {
    if (mRemoteView != null)
      ReflectionUtils.callADVoidMethod(mRemoteView, mRemoteView.getClass(), "setAdMaterialLoadListener", new Class[] { IAdView.AdMaterialLoadListener.class }, paramAdMaterialLoadListener);
  }
}
