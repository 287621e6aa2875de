package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;

/**
 * Routes uninstall-screen messages: 100 shows the app list, 101 moves the focus view onto it. Other
 * codes are ignored.
 */
final class UninstallHandler extends Handler {
	private final LetvUninstallActivity _this;

	UninstallHandler(LetvUninstallActivity receiver) {
		super();
		_this = receiver;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			LetvUninstallActivity.showAppList(_this);
			break;
		case 101:
			LetvUninstallActivity.updateFocusView(_this);
			break;
		default:
			break;
		}
	}
}
