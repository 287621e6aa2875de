/*
 * Bundles what is known about one APK file, such as its name, location, package, version details
 * and icon, together with a selection flag, in plain mutable fields. Nothing is computed or
 * validated: each setter stores its argument as given and each getter hands it back, so callers
 * must fill every field they later read.
 */
package com.nortator.tvmgrserver.entity;

import android.graphics.drawable.Drawable;

public class ApkFileInfo
{
	/** 文件名称 */
	private String appName;
	/** 文件路径 */
	private String appPath;
	/** 文件大小 */
	private long appSize;
	/** 包名 */
	private String packageName;
	/** 文件log图标 */
	private Drawable apkIcon;
	/** 文件创建时间 */
	private long apkCreateTime;
	/** 版本号 */
	private String versionName;
	/** 版本号值 */
	private int versionCode;
	/** 选中标记 */
	private boolean isCheck;

	/** 文件类型 */
	private int type;

	/**
	 * Leaves every field at its Java default until setters run: null for the strings and the icon,
	 * 0 for size, creation time, version code and type, and false for the check flag.
	 */
	public ApkFileInfo()
	{

	}

	/** 获取文件名称 */
	public String getAppName()
	{
		return appName;
	}

	/** 设置文件名称 */
	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	/** 获取文件路径 */
	public String getAppPath()
	{
		return appPath;
	}

	/** 设置文件路径 */
	public void setAppPath(String appPath)
	{
		this.appPath = appPath;
	}

	/** 获取文件大小 */
	public long getAppSize()
	{
		return appSize;
	}

	/** 设置文件大小 */
	public void setAppSize(long appSize)
	{
		this.appSize = appSize;
	}

	/** 获取文件包名 */
	public String getPackageName()
	{
		return packageName;
	}

	/** 安装包名 */
	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	/** 获取apk图标 */
	public Drawable getApkIcon()
	{
		// Returns the same Drawable instance that was stored rather than a copy, so changes made
		// through it affect this object's icon too.
		return apkIcon;
	}

	/** 设置apk缩略图 */
	public void setApkIcon(Drawable apkIcon)
	{
		this.apkIcon = apkIcon;
	}

	/** 获取创建时间 */
	public long getApkCreateTime()
	{
		return apkCreateTime;
	}

	/** 设置创建时间 */
	public void setApkCreateTime(long apkCreateTime)
	{
		this.apkCreateTime = apkCreateTime;
	}

	/** 获取版本号 */
	public String getVersionName()
	{
		return versionName;
	}

	/** 设置版本号 */
	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	/** 获取版本号值 */
	public int getVersionCode()
	{
		return versionCode;
	}

	/** 设置versionCode */
	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Named without the get prefix because the field is a boolean; setCheck is its paired setter,
	 * and the flag reads false until that setter runs.
	 */
	public boolean isCheck()
	{
		return isCheck;
	}

	public void setCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}

}
