package com.nortator.tvmgrserver.clean.entity;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the old uninstall screen lists it; size in bytes.
 */
public class AppInfo {
	private String label;
	private String versionName;
	private int versionCode;
	private Drawable icon;
	private boolean filtered;
	private String packageName;
	private long firstInstallTime;
	private long lastUpdateTime;
	/**
	 * Stored unchanged, so callers pass bytes.
	 */
	private long size;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setFirstInstallTime(long firstInstallTime) {
		this.firstInstallTime = firstInstallTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
