package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns its pages by itself every interval and wraps at the ends.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int MSG_SCROLL = 0;
	/** 1 = to the right (next page), otherwise to the left */
	private int direction = 1;
	private long interval = 1500;
	private boolean borderAnimation = true;
	private boolean stopScrollWhenTouch = true;
	private boolean autoScroll = false;
	private FactorScroller scroller;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message already queued when autoScroll turns false does nothing and is not
			// rescheduled.
			if (msg.what == MSG_SCROLL && autoScroll) {
				scrollOnce();
				sendEmptyMessageDelayed(MSG_SCROLL, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	private void initScroller() {
		try {
			// Replaces ViewPager's private mScroller with a FactorScroller that keeps the same
			// interpolator. If reflection fails, the default scroller stays, scroller stays null,
			// and setAutoScrollDurationFactor does nothing.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			scroller = new FactorScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Clearing queued messages first means repeated starts never stack several scroll loops.
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeMessages(MSG_SCROLL);
	}

	void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With no adapter or only one page there is nothing to turn.
		if (count <= 1) {
			return;
		}
		// Any direction other than 1 moves left.
		int next = getCurrentItem() + (direction == 1 ? 1 : -1);
		if (next < 0) {
			// At either end the pager wraps around. borderAnimation decides whether that long jump
			// is animated.
			setCurrentItem(count - 1, borderAnimation);
		} else if (next >= count) {
			setCurrentItem(0, borderAnimation);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && autoScroll) {
				stopAutoScroll();
				// The messages stop, but autoScroll is set back to true so the matching ACTION_UP
				// restarts scrolling.
				autoScroll = true;
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && autoScroll) {
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this, queued scroll messages would keep firing on a detached view.
		handler.removeMessages(MSG_SCROLL);
		super.onDetachedFromWindow();
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setAutoScrollDurationFactor(double factor) {
		if (scroller != null) {
			scroller.factor = factor;
		}
	}

	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/** Stretches each page turn's duration by factor. */
	static final class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, factor 3 turns a 200 ms page turn into 600 ms. The cast truncates.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
