/*
 * Draws an animated circular gauge on a SurfaceView: a filled circle coloured from a precomputed
 * gradient, an inner and an outer ring, a translucent band with an icon and a sweeping scan image,
 * and a caption with a percentage. Colour stops, geometry, start and target values and the icon
 * must be set before the surface is created, because surfaceCreated starts a chain of Handler
 * runnables that share the position, counter and flag fields. mRunnable first steps the circle
 * left through showRunnable, then counts the start value down to zero and a second counter up to
 * the target. refresh then shows the drop from start to target, and hiddenRunnable slides the
 * circle back before the registered callback receives that difference. Each step repaints the
 * whole surface through myDraw.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCleanSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	private Bitmap[] mAppIcons;

	private Paint mPaint;
	/**
	 * Current displayed value; setCircleInitNum sets it, and mRunnable lowers it by up to two per
	 * step down to zero and uses it as an index into colorlist.
	 */
	int num = 0;

	private SurfaceHolder mHolder;
	private Canvas canvas;

	private PaintFlagsDrawFilter paintFlagsDrawFilter = null;
	Handler mHandler;

	/**
	 * Centre of the circle in pixels, overwritten by setCircleAttribute; xPoint moves during the
	 * slide-in and slide-out while yPoint stays put.
	 */
	float xPoint = 100, yPoint = 100;

	private float circleRadius;
	private float outerRingRadius;
	private float innerRingRadius;
	private float outerRingWidth = 4;
	private float innerRingWidth = 12;
	private float innerCircleRadius = 60;
	private int innerCircleColor = 0xff029909;
	private int outerRingColor = 0xffffffff;
	private int innerRingColor = 0xffa7bece;

	/**
	 * Static, so every instance shares the resting centre set by the last setCircleAttribute call;
	 * hiddenRunnable stops the circle at xCenter.
	 */
	static float xCenter = 100;
	static float yCenter = 100;

	private String rectColor = "#000000";
	private String infoColor = "#FFFFFFFF";

	/**
	 * Band behind the icon: its top and bottom sit half an inner radius above and below the
	 * centre, and rectStartX is recomputed in every frame from xPoint.
	 */
	private float rectStartX, rectStartY, rectEndX, rectEndY;
	private Paint outerRingPaint, innerRingPaint,
			msgPaint, percentPaint, bestPaint, rectPaint;

	String percent = "50%";
	private float xBitmap, yBitmap, xClean, yUsed, yPercent , yPerformance , yBest;

	private int msgSize = 15;
	private int percentSize = 60;
	private int bestSize = 30 ;
	
	private String used, performance, best;
	private int memoryWidth, performanceWidth, percentWidth , bestWidth;
	private int memoryHeight, performanceHeight, percentHeight , bestHeight;
	private float space = 10;
	private Bitmap app;

	/**
	 * msgFlag picks the used caption over the performance one, bestFlag replaces caption and
	 * percentage with the best-state text, and scanFlag turns on the icon and scan image.
	 */
	boolean msgFlag = true;
	boolean bestFlag = false;
	boolean scanFlag = false;

	private Bitmap mBitmap;
	private boolean isThreadRunning = true;

	/**
	 * before keeps the start value for refresh, new_num is the target, and temp counts up from
	 * zero once num has reached zero.
	 */
	int before = 0;
	int new_num = 0;
	int temp = 0;
 
	/********************************* Animation ******************************************************************/
	boolean onceFlag = true;
	boolean upFlag = true;
	float appSpeed = 9;
	float scanSpeed = 15;
	float rectX, scanX;
	/**
	 * refresh sets difference to before minus new_num and promote to that value floored at zero.
	 */
	int promote = -1, difference = 0;
	float speed = 15;

	// ~~~~~~~~~~~~~~~~ Observer pattern ~~~~~~~~~~~~~~~~~~~~~~~~~~~~//
	ICircleViewInterface icvi;

	public interface ICircleViewInterface {
		public void circleOverCallback(int promote);
	}

	public void setCallBack(ICircleViewInterface icvi) {
		this.icvi = icvi;
	}

	public void setAppIcons(Bitmap[] bitmaps) {
		this.mAppIcons = bitmaps;
	}

	public void setAppIconsBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			this.app = BitmapFactory.decodeStream(mContext.getResources()
					.openRawResource(R.drawable.icon_android));
		} else {
			this.app = bitmap;
		}
		// Centres the icon vertically on yCenter, so setCircleAttribute should run first.
		yBitmap = yCenter - app.getHeight() / 2;
	}

	/**
	 * Static and set by every constructor, so the static helpers adjustFontSize and dip2px work
	 * only after an instance exists.
	 */
	private static Context mContext;

	Paint innerCirclePaint;

	/**
	 * Number of gradient entries generated for each pair of adjacent colour stops.
	 */
	private int setp = 50; 

	/**
	 * Read at num and at temp (capped at 99), so it needs at least as many entries as the start
	 * value and at least 100, which takes three or more colour stops.
	 */
	List<Integer> colorlist = new ArrayList<Integer>();

	public MyCleanSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyCleanSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public MyCleanSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The scaled size is rounded to the nearest pixel. A density of 1.5 with size 15 gives 23.
	 */
	public static int adjustFontSize(int fontsize) {
		float size = mContext.getResources().getDisplayMetrics().density;
		return (int) (size * fontsize + 0.5f);
	}

	/**
	 * Same round-half-up as adjustFontSize; 35 dp at density 2.0 gives 70 px.
	 */
	public static int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Scales the scan drawable to half the inner radius wide and one inner radius high, matching
	 * the band height; a 60 px radius gives a 30 by 60 px image.
	 */
	private Bitmap getBitmap() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.scan);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float newWidth = innerCircleRadius / 2;
		float newHeight = innerCircleRadius;

		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * Builds colorlist from consecutive stop pairs, 50 entries per pair, so three stops give 100
	 * entries.
	 */
	private void getColorValue(String[] sColors) {
		int length = sColors.length;
		for (int i = 0; i < length; i++) {
			if (i < length && i != length - 1) {
				getValue(sColors[i], sColors[i + 1], setp);
			}
		}
		LogUtil.DebugLog("colorlist", String.valueOf(colorlist.size()));
	}

	private void init(Context context) {
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		used = mContext.getString(R.string.memory_used);
		performance = mContext.getString(R.string.performance_improvement);
		best = mContext.getString(R.string.best_state);

		paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

		mHandler = new Handler();
		outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outerRingPaint.setAntiAlias(true);
		outerRingPaint.setStyle(Paint.Style.STROKE);
		
		innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerRingPaint.setAntiAlias(true);
		innerRingPaint.setStyle(Paint.Style.STROKE);

		innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerCirclePaint.setAntiAlias(true);

		msgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		msgPaint.setColor(Color.parseColor(infoColor));
		msgPaint.setTextSize(adjustFontSize(msgSize));
		msgPaint.setTextAlign(Paint.Align.CENTER);

		percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		percentPaint.setColor(Color.parseColor(infoColor));
		percentPaint.setTextSize(adjustFontSize(percentSize));
		percentPaint.setFakeBoldText(true);
		percentPaint.setTextAlign(Paint.Align.CENTER);
		percentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		percentPaint.setShadowLayer(3F, 0F, 3F, Color.parseColor("#3B3B3B"));

		bestPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bestPaint.setColor(Color.parseColor(infoColor));
		bestPaint.setTextSize(adjustFontSize(bestSize));
		bestPaint.setTextAlign(Paint.Align.CENTER);

		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setColor(Color.parseColor(rectColor));
		rectPaint.setStyle(Paint.Style.FILL);
		rectPaint.setAntiAlias(true);
		// Alpha 76 of 255 makes the black band about 30 percent opaque.
		rectPaint.setAlpha(76);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);

		space = dip2px(35f);
		memoryWidth = (int) msgPaint.measureText(used);
		performanceWidth = (int) msgPaint.measureText(performance);
		percentWidth = (int) percentPaint.measureText(percent);
		bestWidth = (int) msgPaint.measureText(best);

		// These heights feed the text baselines computed in setCircleAttribute.
		Paint.FontMetrics fm = msgPaint.getFontMetrics();
		memoryHeight = (int) Math.ceil(fm.descent - fm.top);
		performanceHeight = (int) Math.ceil(fm.descent - fm.top);
		bestHeight = (int) Math.ceil(fm.descent - fm.top);

		fm = percentPaint.getFontMetrics();
		percentHeight = (int) Math.ceil(fm.descent - fm.top);
		LogUtil.DebugLog("height", "Percent:" + percentHeight);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only clears the loop flag used by run; the Handler chain does not check it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isThreadRunning = false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Starts the animation on the thread whose Looper the Handler was created on, that is the one
	 * that built the view.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		mHandler.post(mRunnable);
	}

	@Override
	public void run() {
		while (isThreadRunning) {
			try {
				synchronized (mHolder) {
					Thread.sleep(10);
					mHandler.post(mRunnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One animation step; while onceFlag holds it only hands off to showRunnable, afterwards it
	 * moves the icon left, sweeps the scan image and runs the counters, rescheduling itself every
	 * 20 ms while num is above zero and every 10 ms after.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			boolean repeat = true;
			if (onceFlag) {
				mHandler.post(showRunnable);
			} else {
 
				rectX -= appSpeed;
				// scanX rises past xCenter, then falls below xPoint + yCenter, then rises again,
				// so the scan image sweeps back and forth.
				if (upFlag) {
					scanX += scanSpeed;
					if (scanX > xCenter) {
						upFlag = false;
					}

				}
				if (!upFlag) {
					scanX -= scanSpeed;
					if (scanX < xPoint + yCenter) {
						upFlag = true;
					}

				}

				// Two decrements per step: with num 7 the colour is read at index 6 and num ends
				// at 5; num never goes below zero.
				num = num - 1 < 0 ? 0 : num - 1;
				innerCirclePaint.setColor(colorlist.get(num));
				percent = num + "%";
				postInvalidate();

				if (num > 0) {
					num = num - 1;
				}
				LogUtil.DebugLog("num", "num:" + num + "\t new_num:" + new_num);
				// Count-up phase: repeat stays true while temp is below new_num before the
				// increment, so with new_num 30 the last step shows 30% and stops.
				if (num == 0) {
					if (temp < new_num) {
						repeat = true;
					} else {
						repeat = false;
					}
					percent = temp + "%";

					if (temp > 99) {
						temp = 99;
					}
					innerCirclePaint.setColor(colorlist.get(temp));

					temp++;
					LogUtil.DebugLog("num", "num:" + num + "\t temp:" + temp);
				}

			}
			if (repeat) {
				int sleep = num > 0 ? 20 : 10;
				mHandler.postDelayed(mRunnable, sleep);

			} else {
				// Ends the chain and hands over to refresh half a second later.
				mHandler.removeCallbacks(mRunnable);
				mHandler.postAtTime(refresh, SystemClock.uptimeMillis() + 500);
			}

			// The frame is drawn after rescheduling, so every step paints once whether or not it
			// continues.
			myDraw();
		}
	};

	Runnable refresh = new Runnable() {
		@Override
		public void run() {
			// With before 80 and new_num 30 the ring shows 50%; if new_num is not lower, promote
			// is 0 and the best-state text appears instead.
			difference = before-new_num;
			promote = difference > 0 ? difference : 0;
			LogUtil.DebugLog("promote", "before:" + before + "\t after:"
					+ new_num + "\t promote:" + promote);
			bestFlag = promote <= 0 ? true : false;
			msgFlag = false;
			scanFlag = false;
			percent = promote + "%";
			rectX = xPoint;
			postInvalidate();
			myDraw();
			mHandler.removeCallbacks(refresh);
			mHandler.postAtTime(hiddenRunnable, SystemClock.uptimeMillis() + 500);
		}
	};

	Runnable showRunnable = new Runnable() {

		@Override
		public void run() {
			// Moves the circle 15 px left per call until xPoint is at most yPoint + 10, then
			// starts the scan phase; it does not reschedule itself, since mRunnable posts it on
			// each step.
			if (xPoint > yPoint+10) {
				xPoint = xPoint - speed;
				percent = num + "%";
				// Needs num of at least 1, or the index is -1.
				innerCirclePaint.setColor(colorlist.get(num - 1));
				postInvalidate();
				myDraw();
			} else {
				onceFlag = false;
				scanFlag = true;
				scanX = xPoint + yCenter;
				mHandler.removeCallbacks(showRunnable);
			}
		}
	};

	boolean hiddenFlag = true;
	
	Runnable hiddenRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.DebugLog("hidden", "hidden runnable");
			LogUtil.DebugLog("point", "xPoint:" + xPoint + "\t xCenter:" + xCenter);
			// Slides circle, icon and scan image right 15 px every 10 ms until xPoint reaches
			// xCenter, then draws a last frame and finishes through closeWindowsManager.
			if (xPoint < xCenter) {
				xPoint = xPoint + speed;
				rectX = rectX + speed;
				scanX += speed;
				msgFlag = false;
				percent = promote + "%";
				postInvalidate();
				myDraw();
				mHandler.postDelayed(hiddenRunnable, 10);

			} else {
				hiddenFlag = false;
				scanFlag = false;
				postInvalidate();
				myDraw();
				mHandler.removeCallbacks(hiddenRunnable);
				if(!hiddenFlag){
					closeWindowsManager();
				}

			}
		}
	};
	
	/**
	 * Blocks the Handler's thread for one second, then reports the raw difference, negative when
	 * the value rose; setCallBack must have been called first.
	 */
	public void closeWindowsManager(){
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		isThreadRunning = false;
		icvi.circleOverCallback(difference);
	}

	/**
	 * Repaints the whole frame in order: band, icon and scan image, filled circle, text, then both
	 * rings; any exception is printed and the canvas is still posted in finally when one was
	 * locked.
	 */
	final void myDraw() {
		try {
			if (mHolder != null) {
				synchronized (mHolder) {
					canvas = mHolder.lockCanvas();
					// CLEAR wipes the previous frame; DST_OVER on mPaint then puts the scan image
					// behind what is already drawn.
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawPaint(mPaint);
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

					// sqrt(3)/2 times the radius is the circle's half-width half a radius from the
					// centre, so the band's left corners touch the circle; radius 60 puts them
					// 51.96 px left of xPoint.
					rectStartX = (float) (xPoint - Math.sqrt(3) * innerCircleRadius
							/ 2);
					
					canvas.drawRect(rectStartX, rectStartY, rectEndX, rectEndY,
							rectPaint); 

					if (scanFlag) {
						xBitmap = rectX + yPoint; 
						xClean = xPoint - innerCircleRadius / 2;
						// Left of xClean the icon is clipped to the band, so only its part inside
						// the band shows.
						if (xBitmap < xClean) {
							canvas.save();
							canvas.clipRect(rectStartX, rectStartY, rectEndX,
									rectEndY);
							canvas.drawBitmap(app, xBitmap, yBitmap,
									innerCirclePaint);
							canvas.restore();
						} else {
							canvas.drawBitmap(app, xBitmap, yBitmap,
									innerCirclePaint);
						}

						canvas.drawBitmap(mBitmap, scanX, rectStartY, mPaint);

						LogUtil.DebugLog("scan", "scan x:" + scanX + "\t scan y:"
								+ rectStartY);
					}

					canvas.drawCircle(xPoint, yPoint, innerCircleRadius,
							innerCirclePaint);

					/*** Text **/
					canvas.setDrawFilter(paintFlagsDrawFilter);

					if (bestFlag) {
						canvas.drawText(best, xPoint, yBest, bestPaint);
					} else {
						if (msgFlag) {
							canvas.drawText(used, xPoint, yUsed, msgPaint);
						} else {
							canvas.drawText(performance, xPoint, yPerformance,
									msgPaint);
						}
						canvas.drawText(percent, xPoint, yPercent, percentPaint);
					}

					// The inner ring follows the circle's current gradient colour at alpha 100 of
					// 255.
					innerRingPaint.setColor(innerCirclePaint.getColor());
					innerRingPaint.setAlpha(100);
					innerRingPaint.setStrokeWidth(innerRingWidth);
					canvas.drawCircle(xPoint, yPoint, innerRingRadius,
							innerRingPaint);

					outerRingPaint.setColor(outerRingColor);
					outerRingPaint.setAlpha(50);
					outerRingPaint.setStrokeWidth(outerRingWidth);
					canvas.drawCircle(xPoint, yPoint, outerRingRadius,
							outerRingPaint);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Clears the loop flag and waits 300 ms so a running loop can see it before the surface goes.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.isThreadRunning = false;
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	private static String toBrowserHexValue(int number) {
		StringBuilder builder = new StringBuilder(
				Integer.toHexString(number & 0xff));
		while (builder.length() < 2) {
			builder.append("0");
		}
		return builder.toString().toUpperCase();
	}

	public static String toHex(int[] rgb) {
		return "#" + toBrowserHexValue(rgb[0]) + toBrowserHexValue(rgb[1])
				+ toBrowserHexValue(rgb[2]);
	}

	/**
	 * Parses #RRGGBB into three 0 to 255 channels; #FF8800 gives 255, 136, 0.
	 */
	public int[] getColorValue(String sColor) {
		return new int[] { Integer.valueOf(sColor.substring(1, 3), 16),
				Integer.valueOf(sColor.substring(3, 5), 16),
				Integer.valueOf(sColor.substring(5, 7), 16) };
	}

	/**
	 * Adds step colours from sColor1 toward sColor2; i stops at step - 1, so sColor2 is never
	 * added here and the next pair starts with it. From #000000 to #FF0000 with step 50, entry 25
	 * has red 255*25/50 = 127.
	 */
	public void getValue(String sColor1, String sColor2, int step) {
		int[] fromRGB = getColorValue(sColor1);
		int[] toRGB = getColorValue(sColor2);

		int[] colors = new int[3];

		for (int i = 0; i < step; i++) {
			for (int j = 0; j < colors.length; j++) {
				// multiply before dividing so small channel differences still interpolate
				colors[j] = fromRGB[j] + (toRGB[j] - fromRGB[j]) * i / step;
			}
			toHex(colors);

			int rgbValue = Color.rgb(colors[0], colors[1], colors[2]);
			colorlist.add(rgbValue);
		}
	}

	/**
	 * Takes dp values; radius 60, inner 12 and outer 4 at density 1 put the ring strokes, each
	 * centred on its radius, at 66 and 74 px and the band's right end 76 px from the centre. It
	 * also sets the band, text baselines and scan image, so it must run before the animation.
	 */
	public void setCircleAttribute(float centerX, float centerY,
			float radius_txt, float inner, float outer) {
		this.xPoint = dip2px(centerX);
		this.yPoint = dip2px(centerY);
		this.innerCircleRadius = dip2px(radius_txt);
		this.innerRingWidth = dip2px(inner);
		this.outerRingWidth = dip2px(outer);
		this.circleRadius = innerCircleRadius + innerRingWidth + outerRingWidth;
		this.innerRingRadius = innerCircleRadius + innerRingWidth / 2;
		this.outerRingRadius = innerCircleRadius + innerRingWidth + outerRingWidth / 2;

		xCenter = xPoint;
		yCenter = yPoint;
		rectX = xPoint;
		rectStartY = yCenter - innerCircleRadius / 2;
		rectEndX = xPoint + circleRadius;
		rectEndY = yCenter + innerCircleRadius / 2;

		yBest = yPoint + bestHeight/2;
		yUsed = yPoint + memoryHeight + dip2px(20);
		yPerformance = yPoint + performanceHeight + dip2px(20);
		yPercent = yPoint + percentHeight/4;

		LogUtil.DebugLog("info", "XPoint:" + xPoint + "\nYPoint:" + yPoint);
		mBitmap = getBitmap();
		LogUtil.DebugLog("bitmap", "width:" + mBitmap.getWidth() + "\t height:"
				+ mBitmap.getHeight());
	}

	public void setCircleNum(int num) {
		this.new_num = num;
	}

	/**
	 * The start value is also kept in before for the drop computed in refresh.
	 */
	public void setCircleInitNum(int num) {
		this.num = num;
		this.before = num;
	}

	/**
	 * Appends to colorlist, so a second call leaves the first gradient at the front.
	 */
	public void setColor(String[] color) {
		getColorValue(color);
	}

}
