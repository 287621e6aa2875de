/*
 * Orders AppInfo objects by version code, highest first: a larger code sorts earlier and equal
 * codes compare as 0. The stored AppManager is never read by compare.
 */
package com.nortator.tvmgrserver.launcher.applist;

import java.util.Comparator;

import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;

final class AppComparator
        implements Comparator {

    final AppManager manager;

    AppComparator(AppManager appmanager) {
        super();
        manager = appmanager;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        obj = (AppInfo) obj;
        obj1 = (AppInfo) obj1;
        if (((AppInfo) obj).getVersionCode() > ((AppInfo) obj1).getVersionCode()) {
            return -1;
        }
        return ((AppInfo) obj).getVersionCode() < ((AppInfo) obj1).getVersionCode() ? 1 : 0;
    }
}
