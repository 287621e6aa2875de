package com.nortator.tvmgrserver;

import android.view.View;

/**
 * The same button exits or opens the app store depending on its current label text.
 */
final class AccelerateExitClickListener implements View.OnClickListener {
	private final LetvAccelerateActivity activity;

	AccelerateExitClickListener(LetvAccelerateActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.exitButton.getText().toString()
				.equals(activity.context.getString(R.string.letv_accelerate_exit))) {
			activity.finish();
		} else {
			LetvAccelerateActivity.openAppStore(activity);
		}

	}
}
