package com.nortator.tvmgrserver;

import android.view.View;

/**
 * Moves the focus frame onto the view that gains focus.
 */
final class AccelerateFocusListener implements View.OnFocusChangeListener {
	private final LetvAccelerateActivity _this;

	AccelerateFocusListener(LetvAccelerateActivity receiver) {
		_this = receiver;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			_this.focusView.focusView(v, 2);
			_this.focusView.setVisibility(View.VISIBLE);
		}

	}
}
