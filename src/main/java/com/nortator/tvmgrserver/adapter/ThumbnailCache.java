/*
 * Bounds a set of bitmaps by total bytes, because sizeOf charges each entry its getByteCount,
 * which makes maxCacheSize a byte budget.
 */
package com.nortator.tvmgrserver.adapter;

import android.graphics.Bitmap;

final class ThumbnailCache extends android.support.v4.util.LruCache {

	final ThumbnailLoader owner;

	ThumbnailCache(ThumbnailLoader owner, int maxCacheSize) {
		super(maxCacheSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
		return bitmap.getByteCount();
	}
}
