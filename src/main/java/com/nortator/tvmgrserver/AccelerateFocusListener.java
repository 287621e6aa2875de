/*
 * On gaining focus, moves the activity's shared focus frame onto the view and shows it; losing
 * focus leaves the frame where it was.
 */
package com.nortator.tvmgrserver;

import android.view.View;

final class AccelerateFocusListener implements View.OnFocusChangeListener {
	private final LetvAccelerateActivity activity;

	AccelerateFocusListener(LetvAccelerateActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.focusView.focusView(v, 2);
			activity.focusView.setVisibility(View.VISIBLE);
		}

	}
}
