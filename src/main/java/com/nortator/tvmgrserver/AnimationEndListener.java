/*
 * Animation listener that holds a ScanRotateTask; all three callbacks have empty bodies, so
 * attaching it changes nothing about the animation.
 */
package com.nortator.tvmgrserver;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	private final LetvAccelerateActivity.ScanRotateTask listener;

	AnimationEndListener(LetvAccelerateActivity.ScanRotateTask task) {
		listener = task;
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
