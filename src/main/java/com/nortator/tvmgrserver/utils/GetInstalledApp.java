package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class GetInstalledApp {
	public static List<PackageInfo> getAppList(Context context) {
		// Flags 0: only basic package info, without activities or permissions.
		return context.getPackageManager().getInstalledPackages(0);
	}
}
