package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描动画：扇形扫过一格就回调一次CleanStop，直到stopAnimation
 */
public class CustomScanView extends View {
	public interface CallBackInterface
	{
		public void CleanStop();
	}

	public CallBackInterface mCallBackInterface;
	private Handler mHandler = new Handler();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRectF = new RectF();
	/**
	 * Starting at -90 puts the sweep at twelve o'clock, because Canvas angles run clockwise from
	 * three o'clock.
	 */
	private float startAngle = -90;

	public CustomScanView(Context context) {
		super(context);
	}

	public CustomScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScanView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCallBackInterface(CallBackInterface callBackInterface)
	{
		mCallBackInterface = callBackInterface;
	}

	public void startAnimation()
	{
		stopAnimation();
		mHandler.post(mRunnableStep);
	}

	public void stopAnimation()
	{
		// A null token removes every pending runnable and message on this handler.
		mHandler.removeCallbacksAndMessages(null);
	}

	// 每200ms转30度，一格对应一个应用
	Runnable mRunnableStep = new Runnable() {
		@Override
		public void run() {
			// The modulo keeps the angle below 360. Twelve steps make one full turn, which takes
			// 2.4 s.
			startAngle = (startAngle + 30) % 360;
			invalidate();
			if (mCallBackInterface != null) {
				mCallBackInterface.CleanStop();
			}
			// CleanStop keeps firing every 200 ms until stopAnimation is called; the sweep never
			// ends by itself.
			mHandler.postDelayed(mRunnableStep, 200);
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mRectF.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		mPaint.setColor(Color.parseColor("#6677dfff"));
		// Draws a filled 60-degree wedge from the centre, which is two steps wide.
		canvas.drawArc(mRectF, startAngle, 60, true, mPaint);
	}
}
