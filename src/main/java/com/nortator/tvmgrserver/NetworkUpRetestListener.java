package com.nortator.tvmgrserver;

import android.content.Intent;
import android.view.View;

import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.UmengConstansUtil;

/**
 * Again: runs the network speed-up once more with the same "type" extra.
 */
final class NetworkUpRetestListener implements View.OnClickListener {
  final LetvNetworkUpActivity activity;

  NetworkUpRetestListener(LetvNetworkUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    StatisticsUtil.onEvent(activity.context, UmengConstansUtil.U_NETWORK_LETV_TEST);
    Intent intent = new Intent(activity.context, LetvNetworkUpActivity.class);
    intent.putExtra("type", activity.type);
    // Starts a new instance of this activity and finishes this one, so the speed-up reruns from
    // the start instead of reusing this screen's state.
    activity.startActivity(intent);
    activity.finish();
  }
}
