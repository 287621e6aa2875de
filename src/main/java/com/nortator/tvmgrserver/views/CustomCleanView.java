/*
 * Draws a ring of six arcs separated by small gaps, with a bitmap in each gap and a center bitmap
 * on top, and animates the arcs filling one at a time from initColor to endColor. onMeasure fixes
 * the center, radius and arc bounds that onDraw uses. startAnimation posts the first of six
 * Runnables on mHandler; each grows percentage by speed every speed_time ms and requests a redraw.
 * When the growing arc fills its segment, onDraw resets percentage and posts the next Runnable;
 * after the sixth it sets flag_end_num and notifies the listener.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nortator.tvmgrserver.R;

public class CustomCleanView extends View {
	/**
	 * May be null; when set, it is called from onDraw when the sixth segment completes.
	 */
	public AnimationOverCallBackInterface mAnimationOverCallBackInterface;
	// 画布过滤
	private PaintFlagsDrawFilter paintFilter;
	/**
	 * Pixels, all zero until onMeasure runs; mRadius is initialized from mCenterX while that is
	 * still 0.
	 */
	private float mCenterX = 0, mCenterY = 0, mRadius = mCenterX;

	// 设置默认扇形个数
	private int mMaxProgress = 6;

	// 设置需要添加的透明圆角度【透明圆用来将过度平缓】
	private int flag = 16;

	// 角度计算 mMaxProgress*(mMaxPercentage+flag)=360
	int mMaxPercentage = 0;
	// 设置初始位置最顶端
	float INIT_ARC = -90;

	// 设置 起始颜色（初始化）
	private int initColor = Color.parseColor("#0c364b");
	// 设置过后的 结束颜色
	private int endColor = Color.parseColor("#02c69f");

	private Bitmap mBitmapCircle = null;
	private Bitmap mBitmapCircle2 = null;
	private Bitmap mBitmapBg = null;
	private Paint mPaintColor1 = null;
	private Paint mPaintColor2 = null;

	// ** 设置同心大圆 **/
	// 区域限定
	private float aectfLeft = 0;
	private float aectTop = 0;
	private float aectRight = 0;
	private float aectBottom = 0;
	/**
	 * Both stay null until onMeasure, and onDraw passes them straight to drawArc, so drawing
	 * relies on the normal measure-before-draw order.
	 */
	RectF mRectF = null;
	RectF mRectF2 = null;

	/**
	 * percentage is the sweep in degrees of the segment now filling. num is that segment's index,
	 * which is also how many segments are already full.
	 */
	float percentage = 0;
	int num = 0; // 循环次数
	/**
	 * Once true, every arc and gap is drawn with mPaintColor2 and no further Runnable is posted.
	 */
	private boolean flag_end_num = false;
	/**
	 * speed is degrees added per tick and speed_time the delay in ms: 44 / 2 = 22 ticks × 80 ms ≈
	 * 1.76 s per segment, about 10.6 s for all six, not counting drawing.
	 */
	int speed = 2;
	long speed_time = 80;

	public CustomCleanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomCleanView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CustomCleanView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 创建画布过滤（抗锯齿）
		paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

		mBitmapCircle = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bg_circle_2);
		mBitmapCircle2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bg_circle_3);
		mBitmapBg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bg_number);

		// With 6 segments and 16-degree gaps: (360 - 96) / 6 = 44 degrees per segment, so a
		// segment plus its gap spans the 60 degrees that onDraw uses as its step.
		mMaxPercentage = (360 - mMaxProgress * flag) / mMaxProgress;

		mPaintColor1 = new Paint();
		// 设置外圆景色**********
		mPaintColor1.setAntiAlias(true);
		mPaintColor1.setStyle(Paint.Style.FILL);
		mPaintColor1.setStrokeWidth(8);
		mPaintColor1.setStyle(Paint.Style.STROKE);
		mPaintColor1.setColor(initColor);

		mPaintColor2 = new Paint();
		// 设置外圆景色**********
		mPaintColor2.setAntiAlias(true);
		mPaintColor2.setStyle(Paint.Style.FILL);
		mPaintColor2.setStrokeWidth(8);
		mPaintColor2.setStyle(Paint.Style.STROKE);
		mPaintColor2.setColor(endColor);
	}

	/**
	 * EXACTLY returns the given size. Otherwise it starts from padding plus the suggested minimum.
	 * Under AT_MOST the width takes the larger of that and the limit, and the height the smaller.
	 * With padding 0 and limit 300: width 300, height 0.
	 */
	private int measure(int origin, boolean isWidth) {
		int result;
		int mode = MeasureSpec.getMode(origin);
		int val = MeasureSpec.getSize(origin);
		int padding = isWidth ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		if (mode == MeasureSpec.EXACTLY) {
			result = val;
		} else {
			result = isWidth ? padding + getSuggestedMinimumWidth()
					: padding + getSuggestedMinimumHeight();
			if (mode == MeasureSpec.AT_MOST) {
				if (isWidth) {
					result = Math.max(result, val);
				} else {
					result = Math.min(result, val);
				}
			}
		}
		return result;
	}

	public interface AnimationOverCallBackInterface {
		public void animationOver();
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < mMaxProgress; i++) {

			// For i = 0: -90 + 0 + 8 = -82, sweeping 44 degrees to -38. Segment 1 starts at -22,
			// leaving a 16-degree gap centered on -30.
			float startAngle = INIT_ARC + i * (60) + flag / 2;

			if (!flag_end_num) {
				// 绘制一个圆弧
				canvas.drawArc(mRectF, startAngle, mMaxPercentage, false,
						mPaintColor1);
			} else {
				// 绘制一个圆弧
				canvas.drawArc(mRectF, startAngle, mMaxPercentage, false,
						mPaintColor2);
			}

			// 目标坐标
			// mMaxProgress*(mMaxPercentage+flag) = 360
			float y = mCenterY - mRadius
					* (float) Math.cos(Math.toRadians((i + 1) * 60));
			// The angle (i + 1) * 60 is measured clockwise from the top. Canvas y grows downward,
			// hence minus cosine. For i = 0, 60 degrees from the top is canvas angle -30, the
			// middle of the gap after segment 0.
			float x = mCenterX + mRadius
					* (float) Math.sin(Math.toRadians((i + 1) * 60));

			// 绘制透明圈
			if (!flag_end_num) {
				// Gaps after segments that are already full get the filled bitmap; the rest keep
				// the initial one.
				if (num > i) {
					canvas.drawBitmap(mBitmapCircle2, x
							- mBitmapCircle.getWidth() / 2, y
							- mBitmapCircle.getHeight() / 2, mPaintColor1);
				} else {
					canvas.drawBitmap(mBitmapCircle, x
							- mBitmapCircle.getWidth() / 2, y
							- mBitmapCircle.getHeight() / 2, mPaintColor1);
				}
			} else {
				canvas.drawBitmap(mBitmapCircle2, x - mBitmapCircle.getWidth()
						/ 2, y - mBitmapCircle.getHeight() / 2, mPaintColor2);
			}
		}

		// Repaints the full segments in endColor on top of the base ring, then the partly grown
		// arc of segment num.
		if (!flag_end_num) {
			for (int i = 0; i < num; i++) {
				float startAngle = INIT_ARC + i * (60) + flag / 2;

				canvas.drawArc(mRectF2, startAngle, mMaxPercentage, false,
						mPaintColor2);

				float y = mCenterY - mRadius
						* (float) Math.cos(Math.toRadians((i + 1) * 60));
				float x = mCenterX + mRadius
						* (float) Math.sin(Math.toRadians((i + 1) * 60));
				canvas.drawBitmap(mBitmapCircle2, x - mBitmapCircle2.getWidth()
						/ 2, y - mBitmapCircle2.getHeight() / 2, mPaintColor2);
			}

			float startAngle = INIT_ARC + num * (60) + flag / 2;
			canvas.drawArc(mRectF2, startAngle, percentage, false, mPaintColor2);

			// 当透明圆完成时填充颜色
			if (mMaxPercentage <= percentage) {
				float y = mCenterY - mRadius
						* (float) Math.cos(Math.toRadians((num + 1) * 60));
				float x = mCenterX + mRadius
						* (float) Math.sin(Math.toRadians((num + 1) * 60));
				canvas.drawBitmap(mBitmapCircle2, x - mBitmapCircle2.getWidth()
						/ 2, y - mBitmapCircle2.getHeight() / 2, mPaintColor2);
				// Starts the next segment from an empty sweep; the next Runnable adds speed from
				// 0.
				percentage = 0;

				switch (num) {
				case 0:
					// The tick that reached 44 had already reposted itself, because each Runnable
					// checks before adding. Removing it cancels that pending repost, so only the
					// next segment's Runnable keeps ticking.
					mHandler.removeCallbacks(mRunnable0);
					mHandler.post(mRunnable1);

					break;
				case 1:
					mHandler.removeCallbacks(mRunnable1);
					mHandler.post(mRunnable2);

					break;
				case 2:
					mHandler.removeCallbacks(mRunnable2);
					mHandler.post(mRunnable3);

					break;
				case 3:
					mHandler.removeCallbacks(mRunnable3);
					mHandler.post(mRunnable4);

					break;
				case 4:
					mHandler.removeCallbacks(mRunnable4);
					mHandler.post(mRunnable5);

					break;
				case 5:
					mHandler.removeCallbacks(mRunnable5);
					// Sixth segment done. A final redraw then paints every arc and gap in
					// endColor.
					flag_end_num = true;
					if (mAnimationOverCallBackInterface != null) {
						mAnimationOverCallBackInterface.animationOver();
					}
					postInvalidate();
					break;
				}
			}
		}

		// Drawn last so it covers the middle of the ring.
		canvas.drawBitmap(mBitmapBg, mCenterX - mBitmapBg.getWidth() / 2,
				mCenterY - mBitmapBg.getHeight() / 2, mPaintColor2);
		canvas.setDrawFilter(paintFilter);
	}

	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the view; the
	 * Runnables change num and percentage on that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Each Runnable claims its segment index, adds speed and reposts every speed_time ms.
	 * Completion is detected in onDraw, not here.
	 */
	Runnable mRunnable0 = new Runnable() {

		@Override
		public void run() {
			num = 0;
			if (percentage < mMaxPercentage) {
				percentage += speed;
				postInvalidate();
				mHandler.postDelayed(mRunnable0, speed_time);
			}
		}
	};

	Runnable mRunnable1 = new Runnable() {

		@Override
		public void run() {
			num = 1;
			if (percentage < mMaxPercentage) {
				percentage += speed;
				postInvalidate();
				mHandler.postDelayed(mRunnable1, speed_time);
			}
		}
	};

	Runnable mRunnable2 = new Runnable() {

		@Override
		public void run() {
			num = 2;
			if (percentage <= mMaxPercentage) {
				percentage += speed;
				postInvalidate();
				mHandler.postDelayed(mRunnable2, speed_time);
			}
		}
	};

	Runnable mRunnable3 = new Runnable() {

		@Override
		public void run() {
			num = 3;
			if (percentage <= mMaxPercentage) {
				percentage += speed;
				postInvalidate();
				mHandler.postDelayed(mRunnable3, speed_time);
			}
		}
	};

	Runnable mRunnable4 = new Runnable() {

		@Override
		public void run() {
			num = 4;
			if (percentage <= mMaxPercentage) {
				percentage += speed;
				postInvalidate();
				mHandler.postDelayed(mRunnable4, speed_time);
			}
		}
	};

	Runnable mRunnable5 = new Runnable() {

		@Override
		public void run() {
			num = 5;
			if (percentage <= mMaxPercentage) {
				percentage += speed;
				postInvalidate();
				mHandler.postDelayed(mRunnable5, speed_time);
			}
		}
	};

	public void setAnimationOver(
			AnimationOverCallBackInterface mAnimationOverCallBackInterface) {

		this.mAnimationOverCallBackInterface = mAnimationOverCallBackInterface;
	}

	/**
	 * Posts the first segment's Runnable; percentage and flag_end_num keep their current values.
	 */
	public void startAnimation() {
		num = 0;
		mHandler.post(mRunnable0);
	}

	/**
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		this.setMeasuredDimension(measure(widthMeasureSpec, true),
				measure(heightMeasureSpec, false));

		/** 设置同心大圆 **/
		// 区域限定
		mCenterX = this.getMeasuredWidth() / 2;
		mCenterY = this.getMeasuredHeight() / 2;
		// The radius comes from the width alone. For a 300 px width, the center is 150 and the
		// radius 129, so the arc bounds run 21..279 horizontally, centered on mCenterY vertically.
		mRadius = mCenterX - 21;
		aectfLeft = mCenterX - mRadius;
		aectTop = mCenterY - mRadius;
		aectRight = mCenterX + mRadius;
		aectBottom = mCenterY + mRadius;
		mRectF = new RectF(aectfLeft, aectTop, aectRight, aectBottom);
		mRectF2 = new RectF(aectfLeft, aectTop, aectRight, aectBottom);
	}
}
