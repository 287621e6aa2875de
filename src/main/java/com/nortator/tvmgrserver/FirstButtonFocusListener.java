package com.nortator.tvmgrserver;

import android.view.View;

/**
 * Shows networkUpFocus only while the button holds focus.
 */
final class FirstButtonFocusListener implements View.OnFocusChangeListener {
  final LetvSpeedTestActivity activity;

  FirstButtonFocusListener(LetvSpeedTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    // GONE rather than INVISIBLE, so the focus frame takes no layout space once focus leaves.
    if (hasFocus) {
      activity.networkUpFocus.setVisibility(View.VISIBLE);
    } else {
      activity.networkUpFocus.setVisibility(View.GONE);
    }
  }
}
