package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Metro-style tile: the focus shadow (MetroView attrs) and the 1.05 focus scale of AdapterMetroView.
 */
public class MetroView extends AdapterMetroView {

	public MetroView(Context context) {
		super(context);
	}

	public MetroView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Converts px to dp at the screen density, rounded.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest value: at density 1.5, 45 px gives 30 dp and 46 px
		// gives 31.
		return (int) (pxValue / scale + 0.5f);
	}
}
