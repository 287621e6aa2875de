package com.nortator.tvmgrserver.entity;

/**
 * 旧版装机必备列表(heji 接口)中的一个应用,按 BestApp 的字段显示
 */
public class HejiApp extends BestApp {
	private String detailUrl;
	private boolean installed;

	/**
	 * These setters map the heji field names onto BestApp's fields, so both lists fill the same
	 * values.
	 */
	public void setAppName(String appName) {
		setName(appName);
	}

	/**
	 * The package name is BestApp's pkg; no separate field holds it.
	 */
	public String getPackageName() {
		return getPkg();
	}

	public void setPackageName(String packageName) {
		setPkg(packageName);
	}

	public void setVersion(String version) {
		setVersionName(version);
	}

	public void setDescription(String description) {
		setDesc(description);
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
