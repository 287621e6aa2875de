/*
 * PhotoView subclass whose onDraw catches any exception from the parent draw and only logs it, so
 * a failed draw, such as one on a recycled bitmap, skips that frame instead of propagating.
 */
package com.nortator.tvmgrserver;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.nortator.tvmgrserver.util.DebugLog;

import uk.co.senab.photoview.PhotoView;

public class MyPhotoView extends PhotoView {

	private static final String TAG = "MyPhotoView";
	
	public MyPhotoView(Context context) {
		super(context);
	}

	public MyPhotoView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public MyPhotoView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			DebugLog.log(TAG, "MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
	}
}
