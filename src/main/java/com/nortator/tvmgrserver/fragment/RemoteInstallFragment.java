/*
 * Shows an http address built from the device's site-local IP and TVMgrApplication.port, or a
 * network-anomaly message when there is no network or no suitable address. updateIpText does the
 * work and is called when the view is created, on every resume, and whenever the page becomes
 * visible after its view exists. onResume and onPause bracket page statistics under the class's
 * simple name.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.WifiUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class RemoteInstallFragment extends Fragment {
	private final String tag = RemoteInstallFragment.class.getSimpleName();
	private TextView ipText = null;
	private boolean ipLoaded = false;
	
	/**
	 * Walks every interface and address in enumeration order and returns the first address that is
	 * site-local and neither loopback nor link-local. Returns null if none matches or enumeration
	 * throws SocketException.
	 */
	private static String getLocalIpAddress() {
		
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() 
							&& inetAddress.isSiteLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	private void updateIpText() {
		// No activity, or a network type of -1, shows the anomaly text without looking up
		// addresses.
		if (getActivity() == null 
				|| WifiUtils.getNetworkType(getActivity()) == -1) {
			if (ipText != null) {
				ipText.setText(R.string.network_anomaly);
			}
			return;
		}
		String IPAdd = getLocalIpAddress();
		if (IPAdd == null) {
			if (ipText != null) {
				ipText.setText(R.string.network_anomaly);
			}
		} else { 
			if (ipText != null) {
				ipText.setText("http://" + IPAdd + ":" + TVMgrApplication.port + "/");
			}
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_remoteinstall, null);
		ipText = (TextView) view.findViewById(R.id.tv_ip);
		// Set once the view exists, so a visibility change before onCreateView does not trigger an
		// update.
		ipLoaded = true;
		updateIpText();
		return view;
	}
	
	@Override
	public final void onStart() {
		super.onStart();
	}
	
	@Override
	public final void onStop() {
		super.onStop();	
	}
	
	/**
	 * 控制Fragment的show和hide
	 */
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && ipLoaded) {
			updateIpText();
		} 
	}

	@Override
	public final void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(tag);
		updateIpText();
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(tag);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
}
