/*
 * Loads video thumbnails off the UI thread and keeps them in a byte-bounded LRU cache keyed by
 * file path. A ThumbnailTask shows a placeholder video icon first, extracts the frame in the
 * background and stores it, then on completion sets the bitmap only if the ImageView's tag still
 * equals the task's path, so a view that has since been rebound to another file does not receive
 * this image.
 */
package com.nortator.tvmgrserver.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.CommonUtil;

public final class ThumbnailLoader {
	private android.support.v4.util.LruCache<String, Bitmap> cache;

	public ThumbnailLoader() {
		// A quarter of the maximum heap in bytes; with a 256 MB heap that allows 64 MB of bitmaps.
		int maxCacheSize = (int) Runtime.getRuntime().maxMemory() / 4;
		cache = new ThumbnailCache(this, maxCacheSize);
	}

	public Bitmap getBitmap(String path) {
		return cache.get(path);
	}

	public void putBitmap(String path, Bitmap bitmap) {
		if (path != null && bitmap != null) {
			// An existing entry for the same path is kept, not replaced.
			if (getBitmap(path) == null) {
				cache.put(path, bitmap);
			}
		}
	}

	final class ThumbnailTask extends AsyncTask {
		private String path;
		private ImageView imageView;

		public ThumbnailTask(ImageView imageView, String path) {
			this.imageView = imageView;
			this.path = path;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The file to load arrives as the first argument given to execute.
			String[] paths = (String[]) params;
			Bitmap bitmap = CommonUtil.getVideoThumbnail(paths[0]);
			if (getBitmap(paths[0]) == null) {
				if (bitmap != null)
					putBitmap(path, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Object result) {
			Bitmap bitmap = (Bitmap) result;
			if (!TextUtils.isEmpty(path) && path.equals(imageView.getTag())) {
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				else
					imageView.setImageResource(R.drawable.file_type_video);
			} else {
				// A tag that no longer matches means the view was rebound, so it gets the
				// placeholder instead of this bitmap.
				imageView.setImageResource(R.drawable.file_type_video);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			imageView.setImageResource(R.drawable.file_type_video);
		}

	}
}
