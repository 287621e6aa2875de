/*
 * Callback receiving the adapter position of an item that has just gained focus.
 */
package com.nortator.tvmgrserver.adapter;

public interface ItemFocusCallback {
	public void onItemFocused(int position);

}
