/*
 * On gaining focus, moves the activity's shared focus frame onto the view and shows it; losing
 * focus leaves the frame for the next focused view.
 */
package com.nortator.tvmgrserver;

import android.view.View;

final class CleanButtonFocusListener implements View.OnFocusChangeListener {
	private final LetvCleanActivity activity;

	CleanButtonFocusListener(LetvCleanActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.focusView.focusView(view, 2);
			activity.focusView.setVisibility(View.VISIBLE);
		}
	}
}
