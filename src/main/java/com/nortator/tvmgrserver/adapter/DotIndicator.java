/*
 * Draws a row of page dots into a given LinearLayout and marks one as selected: the constructor
 * replaces the container's children with count small TextViews, and selectPosition recolours them
 * so the chosen dot is green and the others white.
 */
package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;

public final class DotIndicator {
	private Context context;
	private LinearLayout container;
	private TextView[] dots;
	private TextView dot;
	private int selectedIndex = 0;
	private int count;

	public DotIndicator(Context context, LinearLayout container, int count) {
		this.context = context;
		this.count = count;
		this.container = container;
		createDots();
	}

	private int dpToPx(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 10dp gives
		// 15.5, which becomes 15 px.
		return (int) (dpValue * scale + 0.5f);
	}

	private void createDots() {
		// Existing children are removed first so building again on the same container does not
		// stack dots.
		container.removeAllViews();
		dots = new TextView[count];
		for (int i = 0; i < count; i++) {
			// Each dot is 10dp square with a 20dp gap on its right, including after the last dot.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(dpToPx(10), dpToPx(10));
			layoutParam.leftMargin = 0;
			layoutParam.rightMargin = dpToPx(20);
			dot = new TextView(context);
			dot.setLayoutParams(layoutParam);
			dots[i] = dot;
			// The first dot starts green, matching the initial selectedIndex of 0.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.dot_green);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_white);
			}
			container.addView(dots[i]);
		}
	}

	public int getCount() {
		return count;
	}

	public void selectPosition(int position) {
		if (dots != null) {
			if (dots.length > 0) {
				int count = dots.length;
				for (int i = 0; i < count; i++) {
					// A position at or past the dot count sets no dot green, so every dot ends up
					// white.
					if (position < count) {
						dots[position].setBackgroundResource(R.drawable.dot_green);
					}
					if (position != i) {
						dots[i].setBackgroundResource(R.drawable.dot_white);
					}
				}
			}
		}
	}

}
