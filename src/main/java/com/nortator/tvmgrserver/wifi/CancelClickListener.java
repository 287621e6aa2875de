package com.nortator.tvmgrserver.wifi;

import android.view.View;

/**
 * Closes the network-not-in-area dialog.
 */
final class CancelClickListener implements View.OnClickListener {
	/**
	 * The dialog this click closes, set once at construction.
	 */
	final NetworkNotInAreaDialog dialog;

	CancelClickListener(NetworkNotInAreaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Nothing is reported to a listener from this click.
		dialog.dismiss();
	}
}
