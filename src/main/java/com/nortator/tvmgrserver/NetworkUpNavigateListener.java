package com.nortator.tvmgrserver;

import android.content.Intent;
import android.view.View;

import com.nortator.tvmgrserver.utils.StatisticsUtil;

/**
 * Opens the network speed-up with the same "type" extra, then finishes the speed test.
 */
final class NetworkUpNavigateListener implements View.OnClickListener {
  final LetvSpeedTestActivity activity;

  NetworkUpNavigateListener(LetvSpeedTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    StatisticsUtil.onEvent(activity.context, "SpeedTest_NetworkUp");
    Intent intent = new Intent(activity.context, LetvNetworkUpActivity.class);
    intent.putExtra("type", activity.type);
    activity.startActivity(intent);
    // Finishing after startActivity keeps the speed test off the back stack; the type extra is
    // passed on unchanged.
    activity.finish();
  }
}
