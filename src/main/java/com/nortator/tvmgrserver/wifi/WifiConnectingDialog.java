/*
 * Shows a spinning loading image while a connection attempt runs off the main thread. onCreate
 * loads the image view and the rotation animation once. Each onStart then starts the animation and
 * launches a new thread running a ConnectingRunnable given this dialog, so showing the dialog
 * again starts another attempt. The ssid, listener and handler fields are package-visible for the
 * classes that receive this dialog.
 */
package com.nortator.tvmgrserver.wifi;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nortator.tvmgrserver.R;

// 无线网络连接中对话框
public class WifiConnectingDialog extends Dialog {
	private static final String TAG = WifiConnectingDialog.class.getSimpleName();
	Context context = null;
	ImageView loadingView = null;
	private Animation rotateAnimation = null;
	String ssid;
	Handler handler = new DialogHandler(this);

	private static final int TIMEOUT_MS = 1000;
	ConnectResultListener listener;

	/**
	 * This constructor leaves ssid and listener null.
	 */
	public WifiConnectingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public WifiConnectingDialog(Context context, int theme, String ssid, ConnectResultListener listener) {
		super(context, theme);
		this.context = context;
		this.ssid = ssid;
		this.listener = listener;
	}

	/**
	 * Takes the SSID from the scan result, so a null scanResult throws NullPointerException here.
	 */
	public WifiConnectingDialog(Context context, int theme, ScanResult scanResult, ConnectResultListener listener) {
		this(context, theme, scanResult.SSID, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_connecting);

		loadingView = (ImageView) findViewById(R.id.iv_loading);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading_rotate);
	}

	private void startConnecting() {
		 new Thread(new ConnectingRunnable(this)).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate, so loadingView and rotateAnimation are already set here.
		loadingView.startAnimation(rotateAnimation);
		startConnecting();
	}
}
