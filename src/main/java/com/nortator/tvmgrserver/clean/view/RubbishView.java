package com.nortator.tvmgrserver.clean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nortator.tvmgrserver.R;

/**
 * Surface of the old clean screen: the strip of running apps' icons slides from the right toward
 * the broom while the scan runs, with the sizes found so far below it. setStop ends the drawing.
 */
public class RubbishView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceHolder holder;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * setAppIconsBitmap must be called before the surface is created, or the draw loop has no
	 * bitmap.
	 */
	private Bitmap app;
	private float xApp;
	private volatile boolean running = false;
	private String cacheSize = "0KB", appSize = "0KB", fileSize = "0KB";

	public RubbishView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		// On top of the window with a translucent format, so cleared pixels show what lies
		// underneath.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * A null strip (no running app with a launcher entry) falls back to the bundled Android icon.
	 */
	public void setAppIconsBitmap(Bitmap bitmap) {
		app = bitmap != null ? bitmap : BitmapFactory.decodeResource(getResources(), R.drawable.icon_android);
	}

	public void setCacheSize(String size) {
		cacheSize = size;
	}

	public void setAppsize(String size) {
		appSize = size;
	}

	public void setFileSize(String size) {
		fileSize = size;
	}

	/**
	 * The loop stops after the current frame; the thread is not joined.
	 */
	public void setStop() {
		running = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface starts its own draw thread; surfaceDestroyed stops it through running.
		running = true;
		// The strip starts just past the right edge.
		xApp = getWidth();
		new Thread(this).start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			// lockCanvas returns null once the surface is gone; that frame is skipped.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// The strip moves left and starts again from the right edge once it has passed the
				// left one.
				xApp = xApp + app.getWidth() < 0 ? getWidth() : xApp - 8;
				canvas.drawBitmap(app, xApp, 0, null);
				// Rows start one and a half text heights below the strip, e.g. with 48 px text the
				// first baseline is 72 px below the icons.
				float line = paint.getTextSize() * 1.5f, y = app.getHeight() + line;
				canvas.drawText(getContext().getString(R.string.clean_row_cache) + " " + cacheSize, 0, y, paint);
				canvas.drawText(getContext().getString(R.string.clean_row_apk) + " " + appSize, 0, y + line, paint);
				canvas.drawText(getContext().getString(R.string.rubbish_row_file) + " " + fileSize, 0, y + 2 * line, paint);
				holder.unlockCanvasAndPost(canvas);
			}
			try {
				// At 30 ms per frame and 8 px per step the strip moves about 267 px a second.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
