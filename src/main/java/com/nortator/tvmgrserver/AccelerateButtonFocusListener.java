/*
 * On gaining focus, moves the activity's shared focus frame onto the view and shows it; losing
 * focus leaves the frame for the next focused view.
 */
package com.nortator.tvmgrserver;

import android.view.View;

final class AccelerateButtonFocusListener implements View.OnFocusChangeListener {
	private final LetvAccelerateActivity activity;

	AccelerateButtonFocusListener(LetvAccelerateActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.focusView.focusView(v, 2);
			activity.focusView.setVisibility(View.VISIBLE);
		}
	}
}
