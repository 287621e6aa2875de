/*
 * RelativeLayout tile that draws a focus frame and scales itself on focus. init reads the frame
 * drawable and its overhang from the MetroView styleable attributes. While the view has focus,
 * onDraw paints that drawable around the drawing rect and starts a handler loop that invalidates
 * the root view every 10 ms. The loop runs while isRefresh is true. onFocusChanged cancels any
 * running scale animation and starts a new one: it grows to 1.05 on focus, and its end clears
 * isRefresh.
 */
package com.nortator.tvmgrserver.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.AnimationUtil;

/**
 * 
 * @ClassName: AdapterMetroView 
 *
 */
public class AdapterMetroView extends RelativeLayout {
	private Context context;

	/**
	 * This is the message code for the redraw loop, not a time; the loop's delay is the 10 ms
	 * passed with each send.
	 */
	private static final int refresh = 40;
	private Rect mRect;
	private Rect mBound;
	private Drawable mDrawable;
	/**
	 * 43 px applies only when the view is built without attributes; with attributes, the styleable
	 * default from MetroView.px2dip is used instead.
	 */
	private int shadowWidth = 43;

	public AdapterMetroView(Context context) {
		super(context);
		init(context, null);
	}

	public AdapterMetroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AdapterMetroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	protected void init(Context context, AttributeSet attrs) {
		this.context = context;
		// ViewGroups skip onDraw by default, so without this call the focus frame would never be
		// painted.
		setWillNotDraw(false); // 开启onDraw绘制
		mRect = new Rect();
		mBound = new Rect();

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.MetroView);
			// Indexes 0 and 1 refer to the first two attributes of R.styleable.MetroView, the
			// frame drawable and its overhang.
			mDrawable = a.getDrawable(0);
			shadowWidth = a.getDimensionPixelOffset(1,
					MetroView.px2dip(context, 18));
			a.recycle();
		}
		// View group 是否开启 ChildrenDrawingOrder 模式。
		// 如果设为 ChildrenDrawingOrder,可以通过 getChildDrawingOrder(int, int) 来控制显示 children 的顺序。
		// 否则，即使 LayoutParams 中有 Z-order 的设置，不会生效。 该标志默认为 false，即不重新确定顺序。
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hasFocus() && mDrawable != null) {
			super.getDrawingRect(mRect);
			// The frame extends shadowWidth past each edge. A rect of 0,0,200,100 with 43 becomes
			// -43,-43,243,143, so part of it lies outside the view's own bounds.
			int left = mRect.left - shadowWidth;
			int top = mRect.top - shadowWidth;
			int right = mRect.right + shadowWidth;
			int bottom = mRect.bottom + shadowWidth;
			mBound.set(left, top, right, bottom);
			mDrawable.setBounds(mBound);
			canvas.save();
			mDrawable.draw(canvas);
			canvas.restore();
			isRefresh = true;
			// Each focused draw queues one more refresh message, and each message invalidates the
			// root, which draws this view again.
			mStartHandler.sendEmptyMessageDelayed(refresh, 10);
		} else {
			isRefresh = false;
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Cancelling first stops a grow animation from a quick focus change from fighting the
		// shrink that follows.
		if (scaleAnimation != null) {
			scaleAnimation.cancel();
			scaleAnimation = null;
		}
		if (gainFocus) {
			// Relayout and redraw of the whole tree so that the enlarged tile and its frame are
			// repainted over its neighbours.
			getRootView().requestLayout();
			getRootView().invalidate();
			scaleAnimation = AnimationUtil.startScaleToBigAnimation(
					AdapterMetroView.this, 1.05f, new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							getRootView().invalidate();
							// Ends the redraw loop once the grow finishes; while focus remains,
							// the next onDraw sets isRefresh back to true.
							isRefresh = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
		} else {
			scaleAnimation = AnimationUtil.startScaleToSmallAnimation(this,
					1.05f, null);
		}
	}

	boolean isRefresh = true;
	Handler mStartHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refresh:
				// When isRefresh is false the message is dropped and not re-sent, which ends the
				// loop.
				if (isRefresh) {
					getRootView().invalidate();
					mStartHandler.sendEmptyMessageDelayed(refresh, 10);
				}
				break;
			}
		}

	};
	private AnimatorSet scaleAnimation;

}
