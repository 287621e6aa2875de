/*
 * Shows a toast that uses the mytoast layout instead of the default look, with the given message
 * and duration, in the bottom-right corner.
 */
package com.nortator.tvmgrserver.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;

@SuppressLint("InflateParams")
public class MyToast {

	@SuppressLint("ShowToast")
	public static void showToast(Context context, String message,int duration) {
		View toastView = View.inflate(context, R.layout.mytoast, null);
		TextView tvMsg = (TextView) toastView.findViewById(R.id.tv_toast_msg);
		tvMsg.setText(message);
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(toastView);
		// Pins the toast to the bottom-right corner, inset 20 pixels from each edge.
		toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 20, 20);
		toast.show();
	}
}
