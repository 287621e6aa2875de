package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class GetClassByPkg {
	/** 应用的所有Activity类名 */
	public static List<String> getActivities(Context context, String pkg) {
		List<String> names = new ArrayList<String>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			// activities is null when the package declares none.
			if (info.activities != null) {
				for (ActivityInfo activity : info.activities) {
					names.add(activity.name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty list, not an error.
			e.printStackTrace();
		}
		return names;
	}
}
