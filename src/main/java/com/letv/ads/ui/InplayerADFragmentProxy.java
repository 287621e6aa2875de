/*
 * A fragment that stands in for an in-player ad fragment loaded from a plugin archive. The Context
 * constructor puts the plugin package, class and archive names into the arguments bundle under the
 * extra.* keys. It then calls createRemoteFragment, inherited from ProxyFragment, which runs after
 * setArguments. Each public method forwards by reflection to the method of the same name on
 * mRemoteFragment. It returns null or does nothing when that fragment is missing or the call
 * fails.
 */
package com.letv.ads.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.ADEventListener;
import com.letv.ads.client.ClientInPlayerFunction;
import com.letv.ads.client.ClientVideoEventListener;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.fragment.ProxyFragment;

import java.util.HashMap;

public class InplayerADFragmentProxy extends ProxyFragment
{
  private static final String TAG = "InplayerADFragmentProxy";

  /**
   * Android recreates fragments through the public no-argument constructor; this one sets no
   * arguments and creates no remote fragment itself.
   */
  public InplayerADFragmentProxy()
  {
  }

  public InplayerADFragmentProxy(Context context)
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("extra.packagename", "com.letv.adsdk");
    localBundle.putString("extra.class", "ui.fragment.ADPlayFragment");
	localBundle.putString("extra.jarname", "Letv_Ads.apk");
    setArguments(localBundle);
 
    createRemoteFragment(context);
  }


  /**
   * synchronized, so concurrent ad requests on one proxy are serialized; the result is null when
   * there is no remote fragment, the call fails or the plugin returns null.
   */
  public synchronized AdInfo getAD(Context paramContext, HashMap<String, String> paramHashMap)
  {
    AdInfo localAdInfo = null;
    if (this.mRemoteFragment != null)
    {
      Object localObject = ReflectionUtils.callADObjectMethod(this.mRemoteFragment, this.mRemoteFragment.getClass(), "getAD", new Class[] { Context.class, HashMap.class }, new Object[] { paramContext, paramHashMap });
      if (localObject != null)
        localAdInfo = (AdInfo)localObject;
    }
    return localAdInfo;
  }

  public ADEventListener getADEventListener()
  {
    if (this.mRemoteFragment == null)
      return null;
    // The cast assumes the plugin returns an object implementing ADEventListener from this class
    // loader's view; a null result passes through unchanged.
    return (ADEventListener)ReflectionUtils.callADObjectMethod(mRemoteFragment, mRemoteFragment.getClass(), "getADEventListener", null);
  }

  public ClientVideoEventListener getClientVideoEventListener()
  {
	ClientVideoEventListener localClientVideoEventListener = null;
    if(this.mRemoteFragment != null)
    {
    	Object localObject = ReflectionUtils.callADObjectMethod(this.mRemoteFragment, this.mRemoteFragment.getClass(), "getClientVideoEventListener", null);
    	if(localObject != null){
    		localClientVideoEventListener = (ClientVideoEventListener) localObject; 
    	}
    }
	return localClientVideoEventListener;
  }

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }


  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
	  return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
  }

  public void setClientFunction(ClientInPlayerFunction paramClientInPlayerFunction)
  {
    if (this.mRemoteFragment != null)
      ReflectionUtils.callADVoidMethod(this.mRemoteFragment, this.mRemoteFragment.getClass(), "setClientFunction", new Class[] { ClientInPlayerFunction.class }, paramClientInPlayerFunction);
  }

  public void setPauseAdsListener(OnPauseADListener paramOnPauseADListener)
  {
    if (this.mRemoteFragment != null)
      ReflectionUtils.callADVoidMethod(this.mRemoteFragment, this.mRemoteFragment.getClass(), "setPauseAdsListener", new Class[] { OnPauseADListener.class }, paramOnPauseADListener);
  }

  public void showPauseAD(AdElementMime paramAdElementMime)
  {
    if (this.mRemoteFragment != null)
      ReflectionUtils.callADVoidMethod(this.mRemoteFragment, this.mRemoteFragment.getClass(), "showPauseAD", new Class[] { AdElementMime.class }, paramAdElementMime);
  }

  /**
   * Handed to the remote fragment by setPauseAdsListener, whose reflective lookup matches only if
   * the remote method's parameter is exactly this nested interface.
   */
  public static abstract interface OnPauseADListener
  {
    public abstract void onPauseAdVisible(boolean is);
  }
}
