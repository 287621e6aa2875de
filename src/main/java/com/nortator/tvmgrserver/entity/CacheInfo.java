package com.nortator.tvmgrserver.entity;

import android.graphics.drawable.Drawable;

/**
 * One installed package and its cache, code and data sizes in bytes.
 */
public class CacheInfo {
	/**
	 * Sizes stay 0 until set, so a package never measured reads as an empty cache.
	 */
	private String packageName;
	private String name;
	private Drawable icon;
	private long cacheSize;
	private long codeSize;
	private long dataSize;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public void setCodeSize(long codeSize) {
		this.codeSize = codeSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}
}
