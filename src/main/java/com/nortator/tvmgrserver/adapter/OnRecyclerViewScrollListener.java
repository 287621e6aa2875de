package com.nortator.tvmgrserver.adapter;

import android.view.View;

/**
 * Receives the view and adapter position of an item that gained focus.
 */
public interface OnRecyclerViewScrollListener {
	public void onPositionChanged(View view, int position);
}
