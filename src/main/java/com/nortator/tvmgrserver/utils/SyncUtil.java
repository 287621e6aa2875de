package com.nortator.tvmgrserver.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws and recycles a bitmap under one lock, so a drawing thread never draws a recycled bitmap.
 */
public class SyncUtil {
/**
 * 同步绘制
 */
	public synchronized void syncDraw(Canvas canvas, Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		// The recycled check runs under the same lock as syncRecycle, so the bitmap cannot be
		// recycled between this check and the draw.
		if (canvas != null && bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, src, dst, paint);
		}
	}
/**
 * 同步回收
 */
	public synchronized void syncRecycle(Bitmap bitmap) {
		// Checking isRecycled first turns a second recycle of the same bitmap into a no-op.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
