package com.nortator.tvmgrserver;

import android.view.View;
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
		activity.whiteBigView.setVisibility(View.VISIBLE);

		int step = activity.pendingStep - activity.pendingDelay;
		// A zero or negative difference shows the best-state text instead of a percentage.
		int tempStep = (step > 0) ? step : 0;
		if (tempStep == 0) {
			activity.resultLayout.setVisibility(View.GONE);
			activity.bestStateText.setVisibility(View.VISIBLE);
		} else {
			activity.resultLayout.setVisibility(View.VISIBLE);
			activity.resultText.setText(tempStep + "%");
			activity.bestStateText.setVisibility(View.GONE);
		}

		// Posts 1112 one second after the result is shown.
		activity.handler.sendEmptyMessageDelayed(1112, 1000L);

	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		activity.whiteSmallView.setVisibility(View.INVISIBLE);
	}
}
