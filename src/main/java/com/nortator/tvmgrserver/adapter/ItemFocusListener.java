/*
 * Handles focus changes on an app item's container: on gaining focus it reports the holder's
 * adapter position to the focus callback, if one is set, shows the border and selects the name; on
 * losing focus it hides the border and deselects the name.
 */
package com.nortator.tvmgrserver.adapter;

import android.view.View;

final class ItemFocusListener implements View.OnFocusChangeListener {

	final AppViewHolder holder;

	ItemFocusListener(AppViewHolder holder) {
		this.holder = holder;

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (holder.focusCallback != null) {
				holder.focusCallback.onItemFocused(holder.getAdapterPosition());
			}
			holder.border.setVisibility(View.VISIBLE);
			holder.name.setSelected(true);
		} else {
			holder.border.setVisibility(View.GONE);
			holder.name.setSelected(false);
		}

	}
}
