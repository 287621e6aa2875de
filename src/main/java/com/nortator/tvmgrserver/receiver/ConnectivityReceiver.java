/*
 * Reacts to connectivity-change broadcasts by notifying an optional listener. When the active
 * network is available and is Wi-Fi, Ethernet or mobile, it calls onNetworkAvailable. When there
 * is no active network, or it is unavailable, it calls onNetworkLost. Any available active network
 * of any type, including types with no listener call, also starts TVManagerService with "from" set
 * to "networkchange".
 */
package com.nortator.tvmgrserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortator.tvmgrserver.TVManagerService;

public class ConnectivityReceiver extends BroadcastReceiver {
	private boolean networkAvailable =false;
	private ConnectivityManager connectivityManager;
	private NetworkChangeListener listener;
	
	
	/**
	 * The listener may stay null; every callback site checks for it first.
	 */
	public final void setListener(NetworkChangeListener listener) {
		this.listener = listener;
	}
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		connectivityManager =(ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if(activeNetInfo != null && activeNetInfo.isAvailable()){
				if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
					if(listener !=null){
						listener.onNetworkAvailable();//有網路連接
					}
				}else if (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					if (listener != null) {
						listener.onNetworkAvailable();// 有網路連接
					}
				} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					if (listener != null) {
						listener.onNetworkAvailable();// 有網路連接
					}
				}
				Intent i = new Intent(context,TVManagerService.class);
				i.putExtra("from","networkchange");
				context.startService(i);
			}else{
				if(listener !=null){
					listener .onNetworkLost();//沒有網路連接
				}
			}
		}
		
	}
	
	/**
	 * onNetworkLost fires only when there is no active network or the active one is unavailable.
	 */
	public interface NetworkChangeListener{
		void onNetworkAvailable();
		void onNetworkLost();
	}

}
