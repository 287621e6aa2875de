package com.nortator.tvmgrserver;

import android.view.View;

/**
 * The same button exits or opens the app store depending on its current label text.
 */
final class AccelerateExitClickListener implements View.OnClickListener {
	private final LetvAccelerateActivity _this;

	AccelerateExitClickListener(LetvAccelerateActivity receiver) {
		_this = receiver;
	}

	public final void onClick(View v) {
		if (_this.exitButton.getText().toString()
				.equals(_this.context.getString(R.string.letv_accelerate_exit))) {
			_this.finish();
		} else {
			LetvAccelerateActivity.openAppStore(_this);
		}

	}
}
