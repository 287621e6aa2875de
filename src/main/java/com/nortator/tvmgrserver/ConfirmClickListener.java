/*
 * Handles the confirm click. It records a statistics event, opens the speed test screen with the
 * activity's type value passed along, and then finishes the current activity.
 */
package com.nortator.tvmgrserver;

import android.content.Intent;
import android.view.View;

import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class ConfirmClickListener implements View.OnClickListener {
  final LetvNetworkUpActivity activity;

  ConfirmClickListener(LetvNetworkUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    StatisticsUtil.onEvent(activity.context, "NetworkUp_Confirm");
    Intent intent = new Intent(activity.context, LetvSpeedTestActivity.class);
    intent.putExtra("type", activity.type);
    activity.startActivity(intent);
    // Finishing after startActivity keeps this screen out of the back stack.
    activity.finish();
  }
}
