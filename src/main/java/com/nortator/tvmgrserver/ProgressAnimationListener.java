package com.nortator.tvmgrserver;

import android.view.animation.Animation;

/**
 * On end, shows the memory freed as pendingStep - pendingDelay: 62 before and 48 after shows
 * "14%".
 */
final class ProgressAnimationListener implements Animation.AnimationListener {
	private final AccelerateBallActivity activity;

	ProgressAnimationListener(AccelerateBallActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation) {
		activity.whiteBigView.setVisibility(0);

		int step = activity.pendingStep - activity.pendingDelay;
		// A zero or negative difference shows the best-state text instead of a percentage.
		int tempStep = (step > 0) ? step : 0;
		if (tempStep == 0) {
			activity.resultLayout.setVisibility(8);
			activity.bestStateText.setVisibility(0);
		} else {
			activity.resultLayout.setVisibility(0);
			activity.resultText.setText(tempStep + "%");
			activity.bestStateText.setVisibility(8);
		}

		// Posts 1112 one second after the result is shown.
		activity.handler.sendEmptyMessageDelayed(1112, 1000L);

	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		activity.whiteSmallView.setVisibility(4);
	}
}
