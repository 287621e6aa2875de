// Stand-in for the TV's input service com.letv.tvinput (ITVServiceInput, bound by TVManagerService):
// it is the TV's, not this app's. It logs the parameters it gets (tag "TVInputService").
package com.letv.tvinput;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.letv.tvinput.aidl.ITVServiceInput;

public class TVInputService extends Service {

	private final ITVServiceInput.Stub binder = new ITVServiceInput.Stub() {
		@Override
		public void sendInputParams(String name, String id, String packageName, String retry, String networkType) {
			Log.i("TVInputService", "input " + name + " " + id + " " + packageName + " " + retry + " " + networkType);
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
