// Stand-in for the TV vendor's control service (ICtrlService, bound by TVManagerService): it is the
// TV's, not this app's. It logs each key command it gets (tag "CtrlService").
package com.quadatec.aidl.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CtrlService extends Service {

	private final ICtrlService.Stub binder = new ICtrlService.Stub() {
		@Override
		public void sendCommand(String command) {
			Log.i("CtrlService", "key " + command);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
