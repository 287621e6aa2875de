/*
 * Singleton that places an AccelerateFloatView in a floating system window and relays its
 * completion. getInstance keeps the first Context and its WindowManager. show builds a new view,
 * registers itself as the view's callback and adds the view to the window. When the view reports
 * that it is finished, this class only broadcasts a close-window action; removal happens when
 * dismiss is called. isWindowShowing reports whether a view is currently held.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 
 * @ClassName: AccelerateWindowManager
 * 
 */

public class AccelerateWindowManager implements AccelerateFloatView.IAccelerateViewInterface {

	private static AccelerateWindowManager manager;
	private static Context mContext;
	private static WindowManager winManager;
	private WindowManager.LayoutParams params;
	private AccelerateFloatView mFloatView = null;

	/**
	 * Uses the static context, so getInstance must run first. With density 1.5, a value of 10 dp
	 * becomes (int)(15 + 0.5) = 15 px.
	 */
	public static int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The context and WindowManager are captured only on the first call; later calls ignore their
	 * argument.
	 */
	public static synchronized AccelerateWindowManager getInstance(Context context) {
		if (manager == null) {
			mContext = context;
			winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			manager = new AccelerateWindowManager();
		}

		return manager;
	}

	private void initView() {
		// The view must be constructed before the params below, because its constructor fills the
		// static viewWidth and viewHeight read at 501 to 507.
		mFloatView = new AccelerateFloatView(mContext);
		mFloatView.setCallBack(this);

		winManager.getDefaultDisplay().getWidth();
		winManager.getDefaultDisplay().getHeight();

		params = new WindowManager.LayoutParams();
		// The window type is TYPE_TOAST from KitKat onward and TYPE_SYSTEM_ALERT below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		params.format = PixelFormat.RGBA_8888;
		// 弹窗不可聚焦不拦截触摸事件
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// 定义悬浮窗的最初坐标位置
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// 浮动窗口控件的宽
		params.width = AccelerateFloatView.viewWidth;
		// 浮动窗口控件的高
		params.height = AccelerateFloatView.viewHeight;
		// 浮动窗口X坐标
		params.x = AccelerateFloatView.viewWidth;
		// 浮动窗口Y坐标
		params.y = AccelerateFloatView.viewHeight;

		// Only the newest view is kept in mFloatView, so show should be called only while
		// isWindowShowing is false; otherwise dismiss can remove only the latest view.
		winManager.addView(mFloatView, params);
	}

	@Override
	public void accelerateOverCallback() {
		Intent intent = new Intent();
		intent.setAction("com.nortator.tvmgrserver.accelerate.closewindow");
		// The close-window broadcast is the view's only exit signal, so it must be sent through
		// the context kept from the first getInstance call.
		mContext.sendBroadcast(intent);
	}

	public void show() {
		initView();
	}

	/**
	 * recycle window
	 */
	public void dismiss() {
		// The null check makes a second dismiss do nothing instead of asking the WindowManager to
		// remove a view it no longer holds.
		if (this.mFloatView != null) {
			winManager.removeView(mFloatView);
			this.mFloatView = null;
		}
	}

	public boolean isWindowShowing() {
		return this.mFloatView != null;
	}
}
