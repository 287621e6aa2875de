package com.nortator.tvmgrserver;

import android.view.View;

/**
 * Confirm on the no-network layout: closes the speed test.
 */
final class CloseButtonListener implements View.OnClickListener {
  final LetvSpeedTestActivity activity;

  CloseButtonListener(LetvSpeedTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Only finishes the activity; nothing is reset or restarted.
    activity.finish();
  }
}
