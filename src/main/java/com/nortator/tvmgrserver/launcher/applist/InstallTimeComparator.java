/*
 * Sorts AppInfo objects by getUpdateTime from largest to smallest, for the list sort in
 * AppListManager.
 */
package com.nortator.tvmgrserver.launcher.applist;

import java.util.Comparator;

final class InstallTimeComparator implements Comparator {
    final AppListManager manager;

    InstallTimeComparator(AppListManager applistmg) {
        manager = AppListManager.class.cast(applistmg);
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        com.nortator.tvmgrserver.launcher.appinfo.AppInfo appinfo = (com.nortator.tvmgrserver.launcher.appinfo.AppInfo) obj1;
        com.nortator.tvmgrserver.launcher.appinfo.AppInfo appinfos = (com.nortator.tvmgrserver.launcher.appinfo.AppInfo) obj2;
        Long long_ = Long.valueOf(appinfo.getUpdateTime());
        long l = appinfos.getUpdateTime();
        // Comparing the second value against the first reverses the natural order: for times 5 and
        // 9 the result is positive, so 9 comes first.
        return Long.valueOf(l).compareTo(long_);
    }
}
