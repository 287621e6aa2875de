package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Speed-test screen UI: 1001 shows the latest sample on the text and the dashboard, 1003 shows
 * the average, its definition and bandwidth, or the check layout when nothing was measured.
 */
final class SpeedTestHandler extends Handler {
  final LetvSpeedTestActivity activity;

  SpeedTestHandler(LetvSpeedTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 1001:
        // From 1024 KB/s the text switches to MB/s, e.g. 1536 KB/s is formatted as 1.5 with
        // "MB/S".
        if (activity.currentSpeed >= 1024) {
          activity.curSpeedText.setText(LetvSpeedTestActivity.formatSpeed(activity.currentSpeed / 1024) + "MB/S");
        } else {
          activity.curSpeedText.setText(LetvSpeedTestActivity.formatSpeed(activity.currentSpeed) + "KB/S");
        }
        // The dashboard always gets KB/s truncated to an int, whatever unit the text shows.
        activity.dashBoard.setProgress((int) activity.currentSpeed);
        break;
      case 1003:
        activity.testLayout.setVisibility(View.GONE);
        // A zero mean means nothing was measured, so focus goes to the confirm button of the check
        // layout.
        if (activity.averageSpeed == 0) {
          activity.resultLayout.setVisibility(View.GONE);
          activity.checkLayout.setVisibility(View.VISIBLE);
          activity.confirmFrame.requestFocus();
          break;
        }
        activity.checkLayout.setVisibility(View.GONE);
        activity.resultLayout.setVisibility(View.VISIBLE);
        if (activity.averageSpeed >= 1024) {
          activity.avgSpeedText.setText(LetvSpeedTestActivity.formatSpeed(activity.averageSpeed / 1024));
          activity.unitText.setText("MB/S");
        } else {
          activity.avgSpeedText.setText(LetvSpeedTestActivity.formatSpeed(activity.averageSpeed));
          activity.unitText.setText("KB/S");
        }
        LetvSpeedTestActivity.showDefinition(activity, activity.averageSpeed);
        activity.networkUpFrame.requestFocus();
        break;
      default:
        break;
    }
  }
}
