/*
 * Asks the user to confirm disconnecting from a network and shows its SSID in a formatted message.
 * Confirm and cancel clicks go to listener objects that are given this dialog. The ssid and
 * listener values come from the constructors, and the listener field is package-visible.
 */
package com.nortator.tvmgrserver.wifi;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;

// 取消wifi连接
public class WifiDisconnectDialog extends Dialog {
	Context context;
	private Button confirmButton = null;
	private Button cancelButton = null;
	private TextView messageText;
	private ScanResult scanResult;
	private String ssid;
	ConnectResultListener listener;

	/**
	 * This constructor leaves ssid and listener null.
	 */
	public WifiDisconnectDialog(Context context) {
		super(context);
		this.context = context;
	}

	public WifiDisconnectDialog(Context context, int theme, String ssid, ConnectResultListener listener) {
		super(context, theme);
		this.context = context;
		this.ssid = ssid;
		this.listener = listener;
	}

	/**
	 * Takes the SSID from the scan result, so a null scanResult throws NullPointerException.
	 */
	public WifiDisconnectDialog(Context context, int theme, ScanResult scanResult, ConnectResultListener listener) {
		this(context, theme, scanResult.SSID, listener);
		this.listener = listener;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_disconnect_wifi);
		messageText = (TextView) findViewById(R.id.tv_content);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		// The disconnect_wifi string serves as a format pattern, with the SSID as its only
		// argument.
		messageText.setText(String.format(context.getString(R.string.disconnect_wifi), ssid));

		confirmButton.setOnClickListener(new DisconnectConfirmListener(this));
		cancelButton.setOnClickListener(new DisconnectCancelListener(this));
	}
}
