package com.nortator.tvmgrserver.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as PackageUtil reads it from the package manager.
 */
public class AppInfo {
	/**
	 * Getter names differ from field names: getName reads appName, getIcon reads appIcon and
	 * getSize reads apkSize.
	 */
	private String appName;			// 名称
	private String packageName;		// 包名
	private String activityName;	// 启动activity
	private String description;		// 描述
	private String systemFlag;		// "1" 用户应用
	private String iconUrl;			// 图标连接
	/**
	 * Held as text, so any numeric comparison needs parsing first.
	 */
	private String versionCode;		// 版本号
	private String versionName;		// 版本名
	private Drawable appIcon;		// app图标
	private long firstInstallTime;	// 安装时间
	private long lastUpdateTime;	// 更新时间
	private long apkSize;			// apk文件大小

	public String getName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSystemFlag(String systemFlag) {
		this.systemFlag = systemFlag;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Drawable getIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setFirstInstallTime(long firstInstallTime) {
		this.firstInstallTime = firstInstallTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getSize() {
		return apkSize;
	}

	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}
}
