package com.nortator.tvmgrserver.adapter;

import android.view.View;

/**
 * Receives the clicked item's view and adapter position.
 */
public interface OnRecyclerViewItemClickListener {
	public void onAppClick(View view, int position);
}
