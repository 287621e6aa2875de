/*
 * Background clean step that deletes what the scans found. It deletes every path in cachePaths
 * from last to first, posts code 10023 and adds cacheSize to the cleaned total. When
 * cachedPackages exists, it then decrypts each GarbageInfo clear path, resolves it under the
 * SD-card root and deletes it. After that it clears app caches through cacheUtils, posts code
 * 10022 and adds memorySize to the cleaned total.
 */
package com.nortator.tvmgrserver.fragment;

import android.text.TextUtils;

import com.nortator.tvmgrserver.entity.GarbageInfo;
import com.nortator.tvmgrserver.tools.AesUtil;
import com.nortator.tvmgrserver.utils.SDCardUtil;

import java.io.File;
import java.util.List;

final class FileDeleteTask
  implements Runnable
{
  final CleanFragment cleanFragment;

  FileDeleteTask(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void run()
  {
    if (this.cleanFragment.cachePaths.size() > 0)
    {
      for (int i = -1 + this.cleanFragment.cachePaths.size(); i >= 0; i--)
      {
        // The null, size and bounds checks run again on each pass, so an entry is deleted only
        // while the list still holds index i.
        if ((this.cleanFragment.cachePaths != null) && (this.cleanFragment.cachePaths.size() > 0) && (i < this.cleanFragment.cachePaths.size()))
          this.cleanFragment.fileUtils.delete(this.cleanFragment.cachePaths.get(i));
      }
    }
    this.cleanFragment.handler.sendEmptyMessage(10023);
    this.cleanFragment.addCleanSize(this.cleanFragment.cacheSize);
    String str1 = SDCardUtil.getSDCardPath();
    if (this.cleanFragment.cachedPackages != null)
    {
      List<GarbageInfo> localList1 = this.cleanFragment.databaseHelper.getAllGarbageInfoList();
      if ((localList1 != null) && (localList1.size() > 0))
      {
        int k = localList1.size();
        for (int l = 0; l < k; l++)
        {
          String localList2 = localList1.get(l).getClearPath();
          try
          {
            if (!TextUtils.isEmpty(localList2))
              localList2 = AesUtil.decrypt(this.cleanFragment.nativeString, localList2);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
          if (!TextUtils.isEmpty(localList2))
          {
            // A path with a leading slash is appended directly and one without gets a separator,
            // so "/x" and "x" both resolve to <sd>/x.
            String str2 = localList2.startsWith("/") ? str1 + localList2 : str1 + File.separator + localList2;
            this.cleanFragment.fileUtils.delete(str2);
          }
        }
      }
      this.cleanFragment.cacheUtils.cleanAllCache();
      this.cleanFragment.handler.sendEmptyMessage(10022);
      this.cleanFragment.addCleanSize(this.cleanFragment.memorySize);
    }
  }
}
