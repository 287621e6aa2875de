package com.nortator.tvmgrserver.wifi;

import android.view.View;

/**
 * Closes the network-not-in-area dialog.
 */
final class DeleteClickListener implements View.OnClickListener {
	final NetworkNotInAreaDialog dialog;

	DeleteClickListener(NetworkNotInAreaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Same as CancelClickListener: the click only closes the dialog.
		dialog.dismiss();
	}
}
