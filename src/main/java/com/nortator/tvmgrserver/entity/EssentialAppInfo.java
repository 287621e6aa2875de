/*
 * Represents one must-have application entry: numeric id and score, name, package, icon and
 * download URL strings, and an APK MD5. It is Serializable and only stores what its setters
 * receive.
 */
package com.nortator.tvmgrserver.entity;

import java.io.Serializable;

/**
 * 必备应用实体类
 */
public class EssentialAppInfo implements Serializable
{
	/** 软件id */
	private int appid;
	/** 软件名称 */
	private String appname;
	/** 软件包名 */
	private String packagename;
	/** 软件图标 */
	private String appicon;
	/** 软件下载链接 */
	private String appurl;
	/**
	 * Score is an int that stays 0 before setAppscore runs.
	 */
	private int appscore;
	/** 软件apk的md5 */
	private String apk_md5;

	/**
	 * Leaves the strings null and appid and appscore at 0 until they are set.
	 */
	public EssentialAppInfo()
	{

	}

	public int getAppid()
	{
		return appid;
	}

	public void setAppid(int appid)
	{
		this.appid = appid;
	}

	public String getAppname()
	{
		return appname;
	}

	public void setAppname(String appname)
	{
		this.appname = appname;
	}

	public String getPackagename()
	{
		return packagename;
	}

	public void setPackagename(String packagename)
	{
		this.packagename = packagename;
	}

	public String getAppicon()
	{
		return appicon;
	}

	public void setAppicon(String appicon)
	{
		this.appicon = appicon;
	}

	public String getAppurl()
	{
		return appurl;
	}

	public void setAppurl(String appurl)
	{
		this.appurl = appurl;
	}

	public int getAppscore()
	{
		return appscore;
	}

	public void setAppscore(int appscore)
	{
		this.appscore = appscore;
	}

	public String getApk_md5() {
		return apk_md5;
	}

	/** 设置软件apk的md5 */
	public void setApk_md5(String apk_md5) {
		this.apk_md5 = apk_md5;
	}
}
