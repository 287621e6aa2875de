package com.nortator.tvmgrserver.launcher.manager;

import java.text.Collator;
import java.util.Comparator;

import com.nortator.tvmgrserver.launcher.model.AppInfo;

/**
 * Orders apps by their label, as the launcher list of getLocalAppList is ordered.
 */
final class AppInfoComparator implements Comparator<AppInfo> {

	final PackageUtil packageUtil;
	/**
	 * Collator sorts by the rules of the default locale rather than by char code.
	 */
	private final Collator collator = Collator.getInstance();

	AppInfoComparator(PackageUtil packageUtil) {
		this.packageUtil = packageUtil;
	}

	@Override
	public final int compare(AppInfo app1, AppInfo app2) {
		// String.valueOf turns a null name into "null", so a nameless app sorts as that text
		// instead of throwing.
		return collator.compare(String.valueOf(app1.getName()), String.valueOf(app2.getName()));
	}
}
