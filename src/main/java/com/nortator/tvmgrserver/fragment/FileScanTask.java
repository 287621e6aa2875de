/*
 * Background first stage of the scan. It lists cache files under the SD-card root, or uses
 * fileUtils.getFiles when no root is found, stores their cache and APK sizes, adds cacheSize to
 * the scan total and posts code 10003. It then measures each decrypted GarbageInfo clear path
 * under the root with scanUninstallSize and reports apkSize through onScanSizeAdded. Finally it
 * starts the per-app cache query in cacheUtils with the fragment as its callback.
 */
package com.nortator.tvmgrserver.fragment;

import android.text.TextUtils;

import com.nortator.tvmgrserver.entity.GarbageInfo;
import com.nortator.tvmgrserver.tools.AesUtil;
import com.nortator.tvmgrserver.utils.SDCardUtil;

import java.io.File;
import java.util.List;

final class FileScanTask
  implements Runnable
{
  final CleanFragment cleanFragment;

  FileScanTask(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void run()
  {
    String str = SDCardUtil.getSDCardPath();
    if (str != null)
      this.cleanFragment.cachePaths = this.cleanFragment.fileUtils.getFileList(str);
    else
      this.cleanFragment.cachePaths = this.cleanFragment.fileUtils.getFiles();
    if (this.cleanFragment.cachePaths.size() > 0)
    {
      // Index 0 of the returned array is the cache-file size and index 1 is the APK size. When the
      // list is empty, both fields keep their earlier values.
      long[] arrayOfLong = this.cleanFragment.fileUtils.getFileSize2(this.cleanFragment.cachePaths);
      this.cleanFragment.cacheSize = arrayOfLong[0];
      this.cleanFragment.apkSize = arrayOfLong[1];
    }
    this.cleanFragment.addScanSize(this.cleanFragment.cacheSize);
    this.cleanFragment.handler.sendEmptyMessage(10003);
    List<GarbageInfo> localList1 = this.cleanFragment.databaseHelper.getAllGarbageInfoList();
    if ((localList1 != null) && (localList1.size() > 0))
    {
      int i = localList1.size();
      for (int j = 0; j < i; j++)
      {
        String localList2 = localList1.get(j).getClearPath();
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
          String str1 = localList2.startsWith("/") ? str + localList2 : str + File.separator + localList2;
          this.cleanFragment.scanUninstallSize(str1);
        }
      }
    }
    CleanFragment.onScanSizeAdded(this.cleanFragment, this.cleanFragment.apkSize);
    // The callback is set before initCacheInfos, whose results may arrive before it returns.
    this.cleanFragment.cacheUtils.setICacheCallBack(this.cleanFragment);
    this.cleanFragment.cacheUtils.initCacheInfos();
  }
}
