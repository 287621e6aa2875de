package com.nortator.tvmgrserver;

import android.view.View;

/**
 * Re-test: drops the old samples and runs the speed test again.
 */
final class BackButtonListener implements View.OnClickListener {
  final LetvSpeedTestActivity activity;

  BackButtonListener(LetvSpeedTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // The monitor and download threads do nothing while testFinished is true, so it is cleared
    // before startTest.
    activity.speedSamples.clear();
    activity.averageSpeed = 0;
    activity.maxSpeed = 0;
    activity.testFinished = false;
    activity.startTest();
  }
}
