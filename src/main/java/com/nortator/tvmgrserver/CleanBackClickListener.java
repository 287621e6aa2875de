/*
 * Returns from the clean screen to MainActivity with index 1, forwarding the type extra only when
 * it is set, then closes the clean screen.
 */
package com.nortator.tvmgrserver;

import android.content.Intent;
import android.view.View;

import com.nortator.tvmgrserver.ui.MainActivity;

final class CleanBackClickListener implements View.OnClickListener {
	private final LetvCleanActivity activity;

	CleanBackClickListener(LetvCleanActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity,
				MainActivity.class);
		// 268435456 is the value of Intent.FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags
		// already on the intent.
		intent.setFlags(268435456);
		intent.putExtra("index", 1);
		if (activity.typeExtra != null){
			intent.putExtra("type", activity.typeExtra);
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
