package com.nortator.tvmgrserver.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public final class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private List<Fragment> fragments;
	
	/**
	 * The list is kept by reference, so later changes to it show through getItem(int) and getCount().
	 */
	public FragmentListAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public final Fragment getItem(int pos) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return fragments.get(pos);
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}
	
	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
