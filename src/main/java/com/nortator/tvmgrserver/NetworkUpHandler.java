/*
 * Runs messages on its Looper against the owning activity: one code starts the rocket scale
 * animation, and the other swaps the list layout for the result layout.
 */
package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class NetworkUpHandler extends Handler {
  final LetvNetworkUpActivity activity;

  NetworkUpHandler(LetvNetworkUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 10034:
        LetvNetworkUpActivity.startRocketScaleAnimation(activity);
        break;
      case 10035:
        // The list is hidden in the same step that shows the result, so only one of the two is
        // visible.
        activity.listLayout.setVisibility(View.GONE);
        activity.resultLayout.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }
}
