package com.nortator.tvmgrserver.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

import com.nortator.tvmgrserver.views.CleanWindowManager;

/**
 * Icon bitmaps of the old clean screen, made by the same bitmap methods as the clean window.
 */
public class IconProcessor {

	/**
	 * Joins the icons left to right into one strip; null when there is none.
	 */
	public Bitmap prepareIcons(Bitmap[] icons) {
		// An empty array gives null. A single icon is returned as the same object.
		Bitmap strip = icons.length > 0 ? icons[0] : null;
		for (int i = 1; i < icons.length; i++) {
			// Each step joins the strip so far with the next icon, so n icons take n-1 joins.
			strip = CleanWindowManager.toConformBitmap(strip, icons[i]);
		}
		return strip;
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		return CleanWindowManager.drawableToBitmap(drawable);
	}

	public Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleType scaleType) {
		return CleanWindowManager.createScaledBitmap(bitmap, width, height, scaleType);
	}

	public Bitmap roundCorners(Bitmap bitmap, float pixels) {
		return CleanWindowManager.getRoundedCornerBitmap(bitmap, pixels);
	}
}
