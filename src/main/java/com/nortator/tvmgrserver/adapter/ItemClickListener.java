/*
 * Callback receiving the adapter position of a clicked list item.
 */
package com.nortator.tvmgrserver.adapter;

public interface ItemClickListener {
	public void onItemClick(int position);
}
