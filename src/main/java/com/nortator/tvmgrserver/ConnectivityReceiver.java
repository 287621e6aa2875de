/*
 * Tracks whether the active network is connected and notifies a ConnectivityListener when that
 * changes. Each broadcast first checks the active network, then reconciles the flag with the
 * broadcast's no-connectivity extra.
 */
package com.nortator.tvmgrserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 本类用于网络状态变化的监听
 */

public class ConnectivityReceiver extends BroadcastReceiver {

	private ConnectivityManager connectivityManager;
	/**
	 * Starts false, so the first connected check fires onConnected.
	 */
	private boolean connected = false;

	private ConnectivityListener listener;

	private void checkConnectivity(){
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if(info != null && info.getState() == NetworkInfo.State.CONNECTED){
			if(!connected){  //防止频繁回调
				connected = true;
				if(listener != null) listener.onConnected();
			}
		}else{
			if(connected){
				connected = false;
				if(listener != null) listener.onDisconnected();
			}
		}
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		// Fetched here because checkConnectivity needs it. The extra check that follows can flip
		// the flag again, so a single broadcast may fire two callbacks.
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		checkConnectivity();  //进行检测
		if(connected && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)){  
			connected = false;
			if(listener != null) listener.onDisconnected();   
		}else if(!connected && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)){   
			connected = true;
			if(listener != null) listener.onConnected();  
		}	
	}

	/**
	 * 判断是否有网络连接
	 */
	public boolean isConnected(){
		return connected;
	}

	public interface ConnectivityListener{
		/**
		 * 网络状态改变，连接上网络
		 */
		public void onConnected();
		/**
		 * 网络状态改变，断开网络连接
		 */
		public void onDisconnected();
	}

	/**
	 * 设置网络监听器
	 */
	public void setListener(ConnectivityListener listener){
		this.listener = listener;
	}
}
