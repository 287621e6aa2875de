/*
 * Callback for selection changes: a position's new checked state, and a selected count.
 */
package com.nortator.tvmgrserver.adapter;

public interface SelectionListener {
	public void onItemSelected(int selectedCount);

	public void onSelectionChanged(int position, boolean checked);

}
