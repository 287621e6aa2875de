package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网络优化动画：圆圈扫描三轮后回调CleanStop
 */
public class CustomNetworkView extends CustomCircleView {

	public CustomNetworkView(Context context) {
		super(context);
	}

	public CustomNetworkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void startAnimation() {
		stopAnimation();
		// num is reset before the end check is posted, so the check waits for num to reach 3
		// again.
		num = 0;
		mHandler.post(mRunnable0);
		mHandler.post(mRunnableEnd);
	}

	// Checks every 100 ms whether the three sweeps are done, then reports the end once.
	Runnable mRunnableEnd = new Runnable() {
		@Override
		public void run() {
			// Polls until num reaches 3, then calls CleanStop once and stops polling.
			if (num < 3) {
				mHandler.postDelayed(mRunnableEnd, 100);
			} else if (mCallBackInterface != null) {
				mCallBackInterface.CleanStop();
			}
		}
	};
}
