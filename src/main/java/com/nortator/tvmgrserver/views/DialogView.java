package com.nortator.tvmgrserver.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;

/**
 * Dialog with an icon, a title, a message and two buttons (left, right); the buttons and the
 * Back key are handed to an OnReloadingClickListener.
 */
public class DialogView extends Dialog implements View.OnClickListener {

	public interface OnReloadingClickListener {
		void onBackPress();

		void onLeftClickListenEvent();

		void onRightClickListenEvent();
	}

	private OnReloadingClickListener listener;

	public DialogView(Context context, boolean cancelable, int iconRes, String title, String message,
			String leftText, String rightText) {
		// All views are set up in the constructor, so they exist before show().
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_view);
		setCancelable(cancelable);
		((ImageView) findViewById(R.id.iv_dialog_icon)).setImageResource(iconRes);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
		Button left = (Button) findViewById(R.id.btn_dialog_left);
		Button right = (Button) findViewById(R.id.btn_dialog_right);
		left.setText(leftText);
		right.setText(rightText);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// The left button starts focused for D-pad use.
		left.requestFocus();
	}

	public void setOnClickInterfaceListener(OnReloadingClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, either button simply closes the dialog.
		if (listener == null) {
			dismiss();
		} else if (v.getId() == R.id.btn_dialog_left) {
			listener.onLeftClickListenEvent();
		} else {
			listener.onRightClickListenEvent();
		}
	}

	@Override
	public void onBackPressed() {
		if (listener != null) {
			listener.onBackPress();
		}
		// The listener hears about Back first, then the default handling cancels the dialog if it
		// is cancelable.
		super.onBackPressed();
	}
}
