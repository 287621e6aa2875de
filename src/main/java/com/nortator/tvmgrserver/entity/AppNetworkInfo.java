/*
 * Records one application's network traffic: cumulative download and upload totals, separate
 * difference values, and the app's uid, names, icon and user-app flag. The class only stores
 * values; totals and differences are set independently, so nothing here keeps the differences
 * consistent with the totals.
 */
package com.nortator.tvmgrserver.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * APP网络信息实体类
 */
public class AppNetworkInfo implements Serializable
{

	/**
	 * Uid is an int that starts at 0 until setUid is called, so an unset object reads as uid 0.
	 */
	private int uid;
	/** 程序名称 */
	private String appName;
	/** 程序包名 */
	private String packageName;
	/** 用户程序还是系统程序 true是用户程序 */
	private boolean isUserApp;
	/** 下载流量总量 */
	private long download;
	/** 上传流量总量 */
	private long upload;
	/** 下载流量差值 */
	private long downloadDiff;
	/** 上传流量差值 */
	private long uploadDiff;
	/** 图标 */
	private Drawable appIcon;

	public AppNetworkInfo()
	{

	}

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public boolean isUserApp()
	{
		return isUserApp;
	}

	public void setUserApp(boolean isUserApp)
	{
		this.isUserApp = isUserApp;
	}

	public long getDownload()
	{
		return download;
	}

	public void setDownload(long download)
	{
		this.download = download;
	}

	public long getUpload()
	{
		return upload;
	}

	public void setUpload(long upload)
	{
		this.upload = upload;
	}

	public long getDownloadDiff()
	{
		return downloadDiff;
	}

	/**
	 * Stores the difference as given; it is not derived from download here, so a caller that
	 * updates the total must update this as well.
	 */
	public void setDownloadDiff(long downloadDiff)
	{
		this.downloadDiff = downloadDiff;
	}

	public long getUploadDiff()
	{
		return uploadDiff;
	}

	public void setUploadDiff(long uploadDiff)
	{
		this.uploadDiff = uploadDiff;
	}

	public Drawable getAppIcon()
	{
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon)
	{
		this.appIcon = appIcon;
	}

}
