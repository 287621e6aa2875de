package com.nortator.tvmgrserver.control;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.LogUtil;

import org.json.JSONObject;

/**
 * 遥控输入: shows the text typed on the phone ("content") in a small window over the TV;
 * the content {"type":"dismiss"} closes the window.
 */
public class RemoteService extends Service {
	private static final String TAG = RemoteService.class.getSimpleName();

	private WindowManager windowManager;
	private TextView inputView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without "content", does nothing.
		String content = intent == null ? null : intent.getStringExtra("content");
		LogUtil.DebugLog(TAG, "content=" + content);
		if (content == null) {
			return START_NOT_STICKY;
		}
		if (isDismiss(content)) {
			dismiss();
			stopSelf();
		} else {
			show(content);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Text that is not a JSON object, or has no "dismiss" type, is shown as it is. optString gives
	 * "" for a missing key, which never equals "dismiss".
	 */
	private static boolean isDismiss(String content) {
		try {
			return "dismiss".equals(new JSONObject(content).optString("type"));
		} catch (Exception e) {
			return false;
		}
	}

	private void show(String text) {
		// The window is added only once; later content replaces its text.
		if (inputView == null) {
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			inputView = new TextView(this);
			inputView.setTextColor(getResources().getColor(R.color.text_white));
			inputView.setBackgroundColor(getResources().getColor(R.color.dialog_bg));
			inputView.setPadding(24, 12, 24, 12);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.RGBA_8888);
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			windowManager.addView(inputView, params);
		}
		inputView.setText(text);
	}

	private void dismiss() {
		if (inputView != null) {
			windowManager.removeView(inputView);
			// Clearing the view lets the next show add a fresh window. It also makes the second
			// dismiss, run by onDestroy after stopSelf, do nothing.
			inputView = null;
		}
	}

	@Override
	public void onDestroy() {
		dismiss();
		super.onDestroy();
	}
}
