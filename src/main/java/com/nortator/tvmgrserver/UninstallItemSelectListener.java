/*
 * Moves the focus frame to whichever list item becomes selected; when the selection is cleared,
 * nothing changes and the frame stays where it was.
 */
package com.nortator.tvmgrserver;

import android.view.View;
import android.widget.AdapterView;

final class UninstallItemSelectListener implements AdapterView.OnItemSelectedListener {
	private final LetvUninstallActivity activity;

	UninstallItemSelectListener(LetvUninstallActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		LetvUninstallActivity.moveFocus(activity, view, position);
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
