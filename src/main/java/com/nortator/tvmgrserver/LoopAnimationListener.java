/*
 * Each time the watched animation ends, starts the stored alpha animation on whiteBigView; when
 * this listener is set on that same animation, the fade repeats without end.
 */
package com.nortator.tvmgrserver;

import android.view.animation.Animation;

final class LoopAnimationListener implements Animation.AnimationListener {
	private final AccelerateBallActivity activity;
	private final Animation myShareAlphaAnimation;

	LoopAnimationListener(AccelerateBallActivity activity, Animation alphaAnimation) {
		this.activity = activity;
		myShareAlphaAnimation = alphaAnimation;
	}

	public final void onAnimationEnd(Animation animation) {
		activity.whiteBigView.startAnimation(myShareAlphaAnimation);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
