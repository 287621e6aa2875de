/*
 * Background step that deletes the leftover paths already collected in cachedPackages. It counts
 * the scanned thumbSize as cleaned and reports that size to the fragment's handler with message
 * code 10025. When cachedPackages is still null, it does nothing at all.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Message;

import com.nortator.tvmgrserver.utils.SDCardUtil;

final class CacheResultTask
  implements Runnable
{
  final CleanFragment cleanFragment;

  CacheResultTask(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void run()
  {
    SDCardUtil.getSDCardPath();
    if (this.cleanFragment.cachedPackages != null)
    {
      // junkSize takes the scan total before any deletion begins.
      this.cleanFragment.junkSize = this.cleanFragment.thumbSize;
      for (int i = 0; i < this.cleanFragment.cachedPackages.size(); i++)
      {
        String str2 = this.cleanFragment.cachedPackages.get(i);
        this.cleanFragment.deleteJunkFiles(str2);
      }
      this.cleanFragment.addCleanSize(this.cleanFragment.thumbSize);
      Message localMessage = new Message();
      localMessage.obj = Long.valueOf(this.cleanFragment.thumbSize);
      localMessage.what = 10025;
      this.cleanFragment.handler.sendMessage(localMessage);
    }
  }
}
