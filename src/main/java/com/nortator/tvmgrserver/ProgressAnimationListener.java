package com.nortator.tvmgrserver;

import android.view.View;
import android.view.animation.Animation;

/**
 * On end, shows the memory freed as pendingStep - pendingDelay: 62 before and 48 after shows
 * "14%".
 */
final class ProgressAnimationListener implements Animation.AnimationListener {
	private final AccelerateBallActivity _this;

	ProgressAnimationListener(AccelerateBallActivity receiver) {
		_this = receiver;
	}

	public final void onAnimationEnd(Animation animation) {
		_this.whiteBigView.setVisibility(View.VISIBLE);

		int step = _this.pendingStep - _this.pendingDelay;
		// A zero or negative difference shows the best-state text instead of a percentage.
		int tempStep = (step > 0) ? step : 0;
		if (tempStep == 0) {
			_this.resultLayout.setVisibility(View.GONE);
			_this.bestStateText.setVisibility(View.VISIBLE);
		} else {
			_this.resultLayout.setVisibility(View.VISIBLE);
			_this.resultText.setText(tempStep + "%");
			_this.bestStateText.setVisibility(View.GONE);
		}

		// Posts 1112 one second after the result is shown.
		_this.handler.sendEmptyMessageDelayed(1112, 1000L);

	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		_this.whiteSmallView.setVisibility(View.INVISIBLE);
	}
}
