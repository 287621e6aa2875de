/*
 * Pages a set of prebuilt GridViews through a ViewPager: instantiateItem attaches the grid for a
 * position and returns that view as the page key, isViewFromObject matches by identity,
 * destroyItem detaches it, and setPrimaryItem records the page currently shown.
 */
package com.nortator.tvmgrserver.adapter;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public final class GridPagerAdapter extends android.support.v4.view.PagerAdapter {
	private SparseArray<GridView> grids;
	private View currentView;
	private int pendingRefreshCount = 0;

	public GridPagerAdapter(SparseArray<GridView> grids) {
		this.grids = grids;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			// A grid that still has a parent is not added again, since adding a view that already
			// has a parent throws.
			if (grids.get(position).getParent() == null)
				((ViewPager) container).addView(grids.get(position), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return grids.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentView = ((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// Positions are looked up as SparseArray keys, so the keys must run from 0 to size-1 for
		// every page to be found.
		return grids.size();
	}

	@Override
	public int getItemPosition(Object object) {
		if (pendingRefreshCount > 0) {
			pendingRefreshCount--;
			// -2 is PagerAdapter.POSITION_NONE, which makes the ViewPager drop and re-create this
			// page; each such call uses up one pending refresh.
			return -2;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}
}
