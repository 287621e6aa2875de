/*
 * Publishes the bound input service as a static ITVServiceInput proxy on TVManagerService when
 * connected, and sets it back to null on disconnect, so any use of remoteClient must check for
 * null first.
 */
package com.nortator.tvmgrserver;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nortator.tvmgrserver.utils.LogUtil;
import com.letv.tvinput.aidl.ITVServiceInput;

final class RemoteServiceConnection implements ServiceConnection {
	private final TVManagerService tvManagerService;

	RemoteServiceConnection(TVManagerService tvManagerService) {
		this.tvManagerService = tvManagerService;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		LogUtil.DebugLog("mConnection", "onServiceConnected()---->>>");
		TVManagerService.remoteClient = ITVServiceInput.Stub
				.asInterface(service);
	}

	public final void onServiceDisconnected(ComponentName name) {
		LogUtil.DebugLog("mConnection", "onServiceDisconnected()--->>>");
		TVManagerService.remoteClient = null;
	}
}
