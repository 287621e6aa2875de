/*
 * Holds facts about one installed application: names, version, size, package, first-install and
 * last-update times, a user-app flag and its icon Drawable. Values are only stored and returned.
 * The flag is a boxed Boolean, so unlike the primitive fields it can be null.
 */
package com.nortator.tvmgrserver.entity;

import android.graphics.drawable.Drawable;

/**
 * 已安装软件 实体信息
 * */
public class InstalledAppInfo
{
	/** App名称 */
	private String appName;
	/** 版本名称 */
	private String appVersionName;
	/** 版本号 */
	private int appVersionCode;
	/** 软件大小 */
	private long appSize;
	/** App包名 */
	private String packageName;
	/** App第一次安装日期 */
	private long firstInstallTime;
	/** App最后更新日期 */
	private long lastUpdateTime;
	/** 是用户程序 */
	private Boolean isUserApp;
	/** App图标 */
	private Drawable drawable;

	/**
	 * Leaves every field at its default: null for the strings, the Drawable and isUserApp, and 0
	 * for the version code, size and both times.
	 */
	public InstalledAppInfo()
	{

	}

	public String getAppName()
	{
		return appName;
	}

	public String getAppVersionName()
	{
		return appVersionName;
	}

	public int getAppVersionCode()
	{
		return appVersionCode;
	}

	public long getAppSize()
	{
		return appSize;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public long getFirstInstallTime()
	{
		return firstInstallTime;
	}

	public long getLastUpdateTime()
	{
		return lastUpdateTime;
	}

	/**
	 * Returns null when setIsUserApp was never called; using that result in a boolean context
	 * unboxes it and throws NullPointerException.
	 */
	public Boolean getIsUserApp()
	{
		return isUserApp;
	}

	public Drawable getDrawable()
	{
		return drawable;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public void setAppVersionName(String appVersionName)
	{
		this.appVersionName = appVersionName;
	}

	public void setAppVersionCode(int appVersionCode)
	{
		this.appVersionCode = appVersionCode;
	}

	public void setAppSize(long appSize)
	{
		this.appSize = appSize;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public void setFirstInstallTime(long firstInstallTime)
	{
		this.firstInstallTime = firstInstallTime;
	}

	public void setLastUpdateTime(long lastUpdateTime)
	{
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setIsUserApp(Boolean isUserApp)
	{
		this.isUserApp = isUserApp;
	}

	public void setDrawable(Drawable drawable)
	{
		this.drawable = drawable;
	}

}
