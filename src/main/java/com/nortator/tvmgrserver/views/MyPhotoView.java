/*
 * Extends PhotoView only to catch any exception thrown while drawing and log it instead of letting
 * it escape onDraw.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.nortator.tvmgrserver.utils.LogUtil;

import uk.co.senab.photoview.PhotoView;

public class MyPhotoView extends PhotoView {

	private static final String TAG = "MyPhotoView";

	public MyPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPhotoView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Every Exception is caught, whatever its cause, and the frame keeps what super drew
		// before it failed.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			LogUtil.DebugLog(TAG,
					"MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
	}
}
