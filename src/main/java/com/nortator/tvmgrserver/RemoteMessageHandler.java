/*
 * Turns codes from the remote-control side into user actions. Disconnect codes tell RemoteService
 * to dismiss and show a toast, 3002 opens the system uninstall prompt for a package, and 3006
 * reports that the network is back.
 */
package com.nortator.tvmgrserver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nortator.tvmgrserver.control.RemoteService;
import com.nortator.tvmgrserver.views.MyToast;

import org.json.JSONObject;

public final class RemoteMessageHandler extends Handler {
	Context context;

	public RemoteMessageHandler(Context context) {
		this.context = context;
	}

	/**
	 * Builds {"type":"dismiss"} and passes it to RemoteService under the "content" extra, through
	 * the application context.
	 */
	private static void dismissRemote() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "dismiss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString("content", json.toString());
		Intent msgIntent = new Intent(TVMgrApplication.appContext,
				RemoteService.class);
		msgIntent.putExtras(bundle);
		TVMgrApplication.appContext.startService(msgIntent);
	}

	private void showToast(int id) {
		MyToast.showToast(context, context.getString(id), Toast.LENGTH_SHORT);
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
			dismissRemote();
			showToast(R.string.client_disconnect);
			break;
		case 3002:
			String packageName = "";
			try {
				// 卸载
				packageName = (String) msg.obj;
				// A package name such as a.b becomes the URI package:a.b, which ACTION_DELETE uses
				// to choose the app to uninstall.
				Uri packageUri = Uri.parse("package:" + packageName);
				Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
				// This flag is required because the activity is started from the application
				// context, not from an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TVMgrApplication.appContext.startActivity(intent);
			} catch (Exception e) {
				// This also catches the ClassCastException thrown when msg.obj is not a String, so
				// a bad message is only logged.
				e.printStackTrace();
			}
			break;
		case 3003:
			dismissRemote();
			MyToast.showToast(context,
					context.getString(R.string.network_disconnect),
					Toast.LENGTH_SHORT);
			break;
		case 3004:
			dismissRemote();
			showToast(R.string.network_disconnect);
			break;
		case 3006:
			showToast(R.string.network_connected);
			break;
		default:
			break;
		}
	}
}
