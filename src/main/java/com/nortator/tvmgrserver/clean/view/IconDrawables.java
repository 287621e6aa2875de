package com.nortator.tvmgrserver.clean.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Gives every app icon a size, so it can be drawn into a bitmap: a missing icon becomes a grey
 * square, an icon without intrinsic size is drawn into a square of SIZE pixels.
 */
public class IconDrawables {

	private static final int SIZE = 96;

	public static Drawable normalize(Drawable icon) {
		if (icon == null) {
			icon = new ColorDrawable(Color.GRAY);
		}
		// A ColorDrawable has no intrinsic size, so a null icon always becomes the 96x96 bitmap.
		if (icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
			return icon;
		}
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, SIZE, SIZE);
		icon.draw(new Canvas(bitmap));
		return new BitmapDrawable(null, bitmap);
	}
}
