package com.nortator.tvmgrserver.launcher.appinfo;

import android.graphics.drawable.Drawable;

/**
 * Plain data holder for one app. Setters store values as given, with no checks, so any field stays
 * null or zero until its setter runs.
 */
public final class AppInfo {
	private String           packageName;		// 包名
	private String           appName;			// 名称
	private String           signature;			// 签名
	private String           category;			// 类别
	private String           remark;
	/**
	 * Kept as the caller sets it; nothing here fixes a unit or rejects a negative value.
	 */
	private long             size;
	/**
	 * installTime and updateTime are set independently; nothing here keeps updateTime at or after
	 * installTime.
	 */
	private long             installTime;		// 安装时间
	private long             updateTime;		// 更新时间
	/**
	 * Set independently of versionName; nothing here keeps the two in agreement.
	 */
	private int              versionCode;			// 版本号
	private String           versionName;		// 版本名
	private String           apkPath;			// apk文件路径
	/**
	 * Holds the Drawable reference itself, not a copy, so everything holding this AppInfo shares
	 * one Drawable and its state.
	 */
	private Drawable         icon;				// app图标
	/**
	 * iconPath, iconUrl and icon are separate fields; setting one leaves the others unchanged.
	 */
	private String           iconPath;
	private String           iconUrl;			// 图标连接
	private String           description;		// 描述
	private String           developer;			// 开发者
	private String           launchActivity;	// 启动activity
	
	
	
	/**
	 * @return the size
	 */
	public final long getSize() {
		return size;
	}
	/**
	 * @param versionCode the versionCode to set
	 */
	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	/**
	 * @param size the size to set
	 */
	public final void setSize(long size) {
		this.size = size;
	}
	/**
	 * @param icon the icon to set
	 */
	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}
	/**
	 * @param packageName the packageName to set
	 */
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * @return the iconPath
	 */
	public final String getIconPath() {
		return iconPath;
	}
	/**
	 * @param appName the appName to set
	 */
	public final void setAppName(String appName) {
		this.appName = appName;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}
	/**
	 * @param versionName the versionName to set
	 */
	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	/**
	 * @param installTime the installTime to set
	 */
	public final void setInstallTime(long installTime) {
		this.installTime = installTime;
	}
	/**
	 * @return the launchActivity
	 */
	public final String getLaunchActivity() {
		return launchActivity;
	}	
	/**
	 * @param apkPath the apkPath to set
	 */
	public final void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}	
	/**
	 * @return the updateTime
	 */
	public final long getUpdateTime() {
		return updateTime;
	}
	/**
	 * @param developer the developer to set
	 */
	public final void setDeveloper(String developer) {
		this.developer = developer;
	}
	/**
	 * @return the installTime
	 */
	public final long getInstallTime() {
		return installTime;
	}
	/**
	 * @param category the category to set
	 */
	public final void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @return the packageName
	 */
	public final String getPackageName() {
		return packageName;
	}
	/**
	 * @param signature the signature to set
	 */
	public final void setSignature(String signature) {
		this.signature = signature;
	}
	/**
	 * @return the appName
	 */
	public final String getAppName() {
		return appName;
	}
	/**
	 * @param iconUrl the iconUrl to set
	 */
	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	/**
	 * @return the versionName
	 */
	public final String getVersionName() {
		return versionName;
	}
	/**
	 * @param remark the remark to set
	 */
	public final void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return the apkPath
	 */
	public final String getApkPath() {
		return apkPath;
	}
	/**
	 * @return the developer
	 */
	public final String getDeveloper() {
		return developer;
	}
	/**
	 * @return the category
	 */
	public final String getCategory() {
		return category;
	}
	/**
	 * @return the versionCode
	 */
	public final int getVersionCode() {
		return versionCode;
	}
	/**
	 * @return the signature
	 */
	public final String getSignature() {
		return signature;
	}
	/**
	 * @return the iconUrl
	 */
	public final String getIconUrl() {
		return iconUrl;
	}
	/**
	 * @return the icon
	 */
	public final Drawable getIcon() {
		return icon;
	}
	/**
	 * @return the remark
	 */
	public final String getRemark() {
		return remark;
	}
}
