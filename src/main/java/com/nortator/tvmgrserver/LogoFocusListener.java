/*
 * Shows the activity's first focus image while the watched view has focus, and sets it GONE once
 * focus leaves so it takes no layout space.
 */
package com.nortator.tvmgrserver;

import android.view.View;

final class LogoFocusListener implements View.OnFocusChangeListener {
  final LetvNetworkUpActivity activity;

  LogoFocusListener(LetvNetworkUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      activity.focusImage1.setVisibility(View.VISIBLE);
    } else {
      activity.focusImage1.setVisibility(View.GONE);
    }
  }
}
