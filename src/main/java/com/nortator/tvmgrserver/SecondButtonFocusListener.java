package com.nortator.tvmgrserver;

import android.view.View;

/**
 * Shows reSpeedFocus only while the button holds focus.
 */
final class SecondButtonFocusListener implements View.OnFocusChangeListener {
  final LetvSpeedTestActivity activity;

  SecondButtonFocusListener(LetvSpeedTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    // Same pattern as the first button: only the focused button shows its frame.
    if (hasFocus) {
      activity.reSpeedFocus.setVisibility(View.VISIBLE);
    } else {
      activity.reSpeedFocus.setVisibility(View.GONE);
    }
  }
}
