/*
 * Holds an image URL, a package name, a long update time and a demonstrate time stored as a
 * string, each set and read unchanged.
 */
package com.nortator.tvmgrserver.entity;

public class LoadingModel {
	private String imgUrl;
	private String pkg;
	private long updateTime;
	/**
	 * Kept as text, unlike updateTime, so its unit and format are left to whoever reads it.
	 */
	private String demonstrateTime;

	public String getDemonstrateTime() {
		return demonstrateTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPkg() {
		return pkg;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setDemonstrateTime(String demonstrateTime) {
		this.demonstrateTime = demonstrateTime;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
