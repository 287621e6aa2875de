package com.nortator.tvmgrserver;

import android.content.Intent;
import android.view.View;

/**
 * Opens the uninstall screen, passing on "type", and closes this screen.
 */
final class OpenUninstallClickListener implements View.OnClickListener {
	private final LetvAccelerateActivity _this;

	OpenUninstallClickListener(LetvAccelerateActivity receiver) {
		_this = receiver;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(_this, LetvUninstallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", _this.typeExtra);
		_this.startActivity(intent);
		_this.finish();
	}
}
