/*
 * Background scan that finds leftover storage of apps that are no longer installed. It reuses or
 * creates cachedPackages and loads every AppCacheEntity from the fragment's database service. For
 * each package missing from the installed list, it decrypts the entity's stored SD-card paths and
 * keeps those that exist and are not excluded. It then measures each kept path with scanThumbSize,
 * adds the fragment's thumbSize to the scan total and posts that size with message code 10005.
 * CacheResultTask deletes the entries this list holds.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.pm.PackageInfo;
import android.os.Message;

import com.nortator.tvmgrserver.dao.AppCacheEntity;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.tools.AesUtil;
import com.nortator.tvmgrserver.tools.FileCheckUtil;
import com.nortator.tvmgrserver.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class CacheScanTask
  implements Runnable
{
  final CleanFragment cleanFragment;

  CacheScanTask(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void run()
  {
    int i1 = 0;
    String str1 = SDCardUtil.getSDCardPath();
    if (this.cleanFragment.cachedPackages != null)
    {
      this.cleanFragment.cachedPackages.clear();
    }
    else
    {
      this.cleanFragment.cachedPackages = new ArrayList<>();
    }
    List<AppCacheEntity> localList1 = this.cleanFragment.appCacheDbService.loadAllEntity();
    String str3 = null;
    List<PackageInfo> localList2 = AppManager.getInstalledPackageInfos(this.cleanFragment.appContext);
    // i is the installed-package count, passed to containsPackage together with the list.
    int i = localList2.size();
    for (int size = 0; size < localList1.size(); size++)
    {
      AppCacheEntity localAppCacheEntity = localList1.get(size);
      // only leftovers of packages that are no longer installed are collected
      if (!CleanFragment.containsPackage(localList2, i, localAppCacheEntity.getPackage_name()))
      {
        try
        {
          str3 = AesUtil.decrypt(this.cleanFragment.nativeString, localAppCacheEntity.getSd_cache_path());
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
        }
        if (str3 != null)
        {
          // The decrypted value is split on semicolons into paths relative to the SD-card root.
          // For example, "a/cache;b/tmp" gives the two candidates <sd>/a/cache and <sd>/b/tmp.
          String[] arrayOfString = str3.split(";");
          for (int j = 0; j < arrayOfString.length; j++)
          {
            if ((new File(str1 + File.separator + arrayOfString[j]).exists()) && (!FileCheckUtil.isExcluded(str1 + File.separator + arrayOfString[j])) && (str3 != null))
              this.cleanFragment.cachedPackages.add(str1 + File.separator + arrayOfString[j]);
          }
        }
      }
    }
    // Each kept path is measured before thumbSize is read for the scan total and the message.
    for (; i1 < this.cleanFragment.cachedPackages.size(); i1++)
    {
      this.cleanFragment.scanThumbSize(this.cleanFragment.cachedPackages.get(i1));
    }
    this.cleanFragment.addScanSize(this.cleanFragment.thumbSize);
    Message localMessage = new Message();
    localMessage.obj = Long.valueOf(this.cleanFragment.thumbSize);
    localMessage.what = 10005;
    this.cleanFragment.handler.sendMessage(localMessage);
  }
}
