/*
 * Publishes the bound control service as a static ICtrlService proxy on TVManagerService when the
 * connection comes up, and sets it back to null on disconnect, so any caller of stvControl must
 * check for null first.
 */
package com.nortator.tvmgrserver;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.nortator.tvmgrserver.utils.LogUtil;
import com.quadatec.aidl.control.ICtrlService;

final class ControlServiceConnection implements ServiceConnection {
	private final TVManagerService tvManagerService;

	ControlServiceConnection(TVManagerService tvManagerService) {
		this.tvManagerService = tvManagerService;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("mConnectionCtrl", "onServiceConnected()---->>>");
		TVManagerService.stvControl = ICtrlService.Stub.asInterface(service);
	}

	public final void onServiceDisconnected(ComponentName name) {
		LogUtil.DebugLog("mConnectionCtrl", "onServiceDisconnected()--->>>");
		TVManagerService.stvControl = null;
	}
}
