/*
 * Base for the app's activities: it keeps the screen on, hides the title, keeps each instance in
 * TVMgrApplication.activities until onDestroy, and reports page start and end to StatisticsUtil.
 * It tracks whether the user drives the UI by keys (mode 1) or by touch or scroll (mode 0),
 * switching on the first event of the other kind. onCreate calls initView and then initData, and
 * onClick forwards to onClickEvent.
 */
package com.nortator.tvmgrserver.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	private DialogFragment dialogFragment;
	public interface SceneListener {
	}

	/**
	 * Static, so the mode carries over from one activity to the next; each new activity copies it
	 * in onCreate.
	 */
	private static int sharedInputMode = 1;

	private int inputMode = sharedInputMode;

	private boolean resumed = false;

	/**
	 * BaseFragment instances add themselves here on attach and remove themselves on detach.
	 */
	private List<SceneListener> listeners = new LinkedList<SceneListener>();

	private void notifyModeChanged() {
		for (SceneListener listener : listeners) {
			int mode = sharedInputMode;
		}
	}

	public final void addSceneListener(SceneListener listener) {
		listeners.add(listener);
	}

	public final void removeSceneListener(SceneListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_SCROLL:
			// 如果当前是键盘模式，则切换触屏模式
			if (inputMode == 1) {
				// Both the instance and the shared mode change, so activities created later also
				// start in touch mode.
				inputMode = sharedInputMode = 0;
				notifyModeChanged();
				Log.i("BaseActivity", "-------------进入TouchMode------------");
			}
			break;
		}

		return super.dispatchGenericMotionEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;
		// In touch mode the first non-back key only switches to key mode and is consumed without
		// reaching super, so that press doesn't move focus or click; back always passes through.
		if (inputMode == 0 && event.getKeyCode() != KeyEvent.KEYCODE_BACK) { // Touch模式下按非返回键时切换到按键模式，并消费该事件
			inputMode = sharedInputMode = 1;
			notifyModeChanged();
			Log.i("BaseActivity", "-------------进入KeyMode------------");
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 如果当前是键盘模式，则切换触屏模式
		if (inputMode == 1) {
			inputMode = sharedInputMode = 0;
			notifyModeChanged();
			Log.i("BaseActivity", "-------------进入TouchMode------------");
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 绑定控件 得到控件
	 */
	protected abstract void initView();

	/**
	 * 发送请求数据
	 */
	protected abstract void initData();

	/**
	 * 控件的点击事件封装
	 * 
	 * @param v
	 */
	public abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before any content is set, so it precedes initView, where subclasses bind their
		// views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TVMgrApplication.activities.add(this);
		// Picks up the mode last used in any activity.
		inputMode = sharedInputMode;
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TVMgrApplication.activities.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
		StatisticsUtil.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
		StatisticsUtil.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onStop() {
		if (dialogFragment != null) {
			try {
			dialogFragment.dismissAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialogFragment = null;
		}
		
		super.onStop();
	}
}
