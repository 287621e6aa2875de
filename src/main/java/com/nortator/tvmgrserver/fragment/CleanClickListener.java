package com.nortator.tvmgrserver.fragment;

import android.view.View;

/**
 * A click runs the same back handling as the broadcast does.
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
    this.cleanFragment.handleBackEvent();
  }
}
