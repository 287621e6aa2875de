/*
 * Calls TVManagerService.refreshAppList when message 101 arrives, which AppInfoCallback posts
 * after storing a new app list; other codes are ignored.
 */
package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {
	private final TVManagerService service;

	ServiceHandler(TVManagerService service) {
		super();
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			TVManagerService.refreshAppList(service);
			break;
		}
	}
}
