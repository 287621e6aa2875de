/*
 * Click handler for the clean button that limits how often cleaning can run, using the stored time
 * of the last clean. When no time is stored, or the stored time is more than five minutes old, it
 * records a click event, refreshes the fragment's cleanListener if one is set and starts a scan.
 * Otherwise it records a failure event and shows a short toast instead.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.View;
import android.widget.Toast;

import com.nortator.tvmgrserver.tools.PrefsUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class CleanButtonClickListener
  implements View.OnClickListener
{
  final CleanFragment cleanFragment;

  CleanButtonClickListener(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (PrefsUtil.containsPreference(this.cleanFragment.getActivity().getApplicationContext(), "nortator_clean_date"))
    {
      // The stored value is compared in milliseconds with the current time and defaults to 0. For
      // example, a clean 240000 ms ago is refused, while one 301000 ms ago proceeds.
      long l = ((Long)PrefsUtil.getPreference(this.cleanFragment.appContext, "nortator_clean_date", Long.valueOf(0L))).longValue();
      // a new clean is only allowed five minutes after the last one
      if (System.currentTimeMillis() - l > 300000L)
      {
        StatisticsUtil.onEvent(this.cleanFragment.getActivity(), "Click_Btn_Clean");
        if (this.cleanFragment.cleanListener != null)
        {
          this.cleanFragment.cleanListener.refresh();
        }
        this.cleanFragment.startScan();
      }
      else
      {
        StatisticsUtil.onEvent(this.cleanFragment.getActivity(), "Click_Btn_Clean_fail");
        Toast.makeText(this.cleanFragment.getActivity(), "已清理干净 可放心使用", Toast.LENGTH_SHORT).show();
      }
    }
    else
    {
      StatisticsUtil.onEvent(this.cleanFragment.getActivity(), "Click_Btn_Clean");
      if (this.cleanFragment.cleanListener != null)
      {
        this.cleanFragment.cleanListener.refresh();
      }
      this.cleanFragment.startScan();
    }
  }
}
