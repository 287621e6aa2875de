package com.nortator.tvmgrserver.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public final class FragmentListAdapter extends android.support.v4.app.q {
	private List<Fragment> fragments;
	
	/**
	 * The list is kept by reference, so later changes to it show through a(int) and b().
	 */
	public FragmentListAdapter(android.support.v4.app.k fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public final Fragment a(int pos) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return fragments.get(pos);
	}

	@Override
	public final int b() {
		return fragments.size();
	}
	
	@Override
	public final int b(Object object) {
		return super.b(object);
	}
}
