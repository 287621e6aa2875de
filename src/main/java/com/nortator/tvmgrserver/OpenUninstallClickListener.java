/*
 * Opens the uninstall screen in a new task, passing on the accelerate screen's type extra, and
 * finishes the accelerate screen so Back does not return to it.
 */
package com.nortator.tvmgrserver;

import android.content.Intent;
import android.view.View;

final class OpenUninstallClickListener implements View.OnClickListener {
	private final LetvAccelerateActivity activity;

	OpenUninstallClickListener(LetvAccelerateActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, LetvUninstallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", activity.typeExtra);
		activity.startActivity(intent);
		activity.finish();
	}
}
