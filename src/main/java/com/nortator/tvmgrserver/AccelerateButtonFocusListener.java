package com.nortator.tvmgrserver;

import android.view.View;

/**
 * Moves the shared focus frame onto the button that gains focus.
 */
final class AccelerateButtonFocusListener implements View.OnFocusChangeListener {
	private final LetvAccelerateActivity _this;

	AccelerateButtonFocusListener(LetvAccelerateActivity receiver) {
		_this = receiver;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			_this.focusView.focusView(v, 2);
			_this.focusView.setVisibility(View.VISIBLE);
		}
	}
}
