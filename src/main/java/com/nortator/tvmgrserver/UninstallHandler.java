package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;

/**
 * Routes uninstall-screen messages: 100 shows the app list, 101 moves the focus view onto it. Other
 * codes are ignored.
 */
final class UninstallHandler extends Handler {
	private final LetvUninstallActivity activity;

	UninstallHandler(LetvUninstallActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			LetvUninstallActivity.showAppList(activity);
			break;
		case 101:
			LetvUninstallActivity.updateFocusView(activity);
			break;
		default:
			break;
		}
	}
}
