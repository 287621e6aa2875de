package com.nortator.tvmgrserver.fragment;

import android.view.View;

/**
 * A click starts a clean, as the broadcast does.
 */
final class CleanClickListener
  implements View.OnClickListener
{
  final CleanFragment cleanFragment;

  CleanClickListener(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    CleanFragment.onStartClicked(this.cleanFragment);
  }
}
