package com.nortator.tvmgrserver.wifi;

import android.app.Dialog;
import android.content.Context;

// wifi密码错误对话框
public class WifiPasswdErrorDialog extends Dialog {

	/**
	 * theme is a style resource id, passed straight to Dialog.
	 */
	public WifiPasswdErrorDialog(Context context, int theme) {
		super(context, theme);
	}
}
