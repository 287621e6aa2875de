package com.nortator.tvmgrserver;

import android.view.animation.Animation;

/**
 * Restarts the shared alpha animation each time it ends, so the white view keeps pulsing.
 */
final class LoopAnimationListener implements Animation.AnimationListener {
	private final AccelerateBallActivity _this;
	private final Animation myShareAlphaAnimation;

	LoopAnimationListener(AccelerateBallActivity receiver, Animation alphaAnimation) {
		_this = receiver;
		myShareAlphaAnimation = alphaAnimation;
	}

	public final void onAnimationEnd(Animation animation) {
		_this.whiteBigView.startAnimation(myShareAlphaAnimation);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
