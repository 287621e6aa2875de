/*
 * Key listener that moves focus to the fragment's adScanButton on a D-pad right key-down and
 * consumes only that event. Every other key or action returns false, so the view's normal handling
 * continues.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.KeyEvent;
import android.view.View;

final class DpadRightKeyListener
  implements View.OnKeyListener
{
  final CleanFragment cleanFragment;

  DpadRightKeyListener(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final boolean onKey(View paramView, int keyCode, KeyEvent paramKeyEvent)
  {
    boolean bool;
    if ((paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
    {
      this.cleanFragment.adScanButton.requestFocus();
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}
