package com.nortator.tvmgrserver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 计时器：10秒倒计时的进度条，结束时回调OnFinishListener
 */
public class TimerView extends View {
	/**
	 * This is 10000 ms in 100 ms steps, so the bar grows 1% per tick over 100 ticks.
	 */
	private static final int DURATION = 10000;
	private static final int STEP = 100;
	private int elapsed = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler mHandler = new Handler();
	private OnFinishListener mOnFinishListener;

	public TimerView(Context context) {
		super(context);
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnFinishListener {
		public void onFinish();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	public void start() {
		elapsed = 0;
		// Removing the pending tick first keeps a restart from running two tick chains at double
		// speed.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, STEP);
	}

	public void stop() {
		mHandler.removeCallbacks(mRunnable);
	}

	Runnable mRunnable = new Runnable() {
		public void run() {
			elapsed += STEP;
			invalidate();
			// The tick that reaches DURATION draws the full bar and calls onFinish once. No
			// further tick is posted after it.
			if (elapsed < DURATION) {
				mHandler.postDelayed(mRunnable, STEP);
			} else if (mOnFinishListener != null) {
				mOnFinishListener.onFinish();
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.parseColor("#33FFFFFF"));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.parseColor("#FF37FFEF"));
		// The multiplication comes first so integer division keeps precision: a 300 px view at
		// 2500 ms fills 75 px.
		canvas.drawRect(0, 0, getWidth() * elapsed / DURATION, getHeight(), paint);
	}
}
