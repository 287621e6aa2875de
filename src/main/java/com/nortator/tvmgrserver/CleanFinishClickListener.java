/*
 * Closes the clean screen on click, without starting any other screen.
 */
package com.nortator.tvmgrserver;

import android.view.View;

final class CleanFinishClickListener implements View.OnClickListener {
	private final LetvCleanActivity activity;

	CleanFinishClickListener(LetvCleanActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
