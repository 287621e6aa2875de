/*
 * Shows the activity's second focus image while the watched view has focus, and sets it GONE once
 * focus leaves so it takes no layout space.
 */
package com.nortator.tvmgrserver;

import android.view.View;

final class ButtonFocusListener implements View.OnFocusChangeListener {
  final LetvNetworkUpActivity activity;

  ButtonFocusListener(LetvNetworkUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      activity.focusImage2.setVisibility(View.VISIBLE);
    } else {
      activity.focusImage2.setVisibility(View.GONE);
    }
  }
}
