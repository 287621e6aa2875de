package com.nortator.tvmgrserver;

import android.view.animation.Animation;

/**
 * When the rocket has grown, posts 10035 so the list gives way to the result.
 */
final class RocketScaleListener implements Animation.AnimationListener {
  final LetvNetworkUpActivity activity;

  RocketScaleListener(LetvNetworkUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    // Sent through the handler, so 10035 is handled on the handler's thread after this callback
    // returns.
    activity.handler.sendEmptyMessage(10035);
  }
}
