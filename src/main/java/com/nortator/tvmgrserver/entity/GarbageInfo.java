/*
 * Describes one cleanup record: a numeric id, record and clear types as strings, package and app
 * names, the path to clear with its root path, and two long time values. The fields are declared
 * after the accessors, which Java allows, and every accessor just reads or writes one field.
 */
package com.nortator.tvmgrserver.entity;

/**
 * 垃圾文件回收Entity
 * */
public class GarbageInfo
{
	public GarbageInfo()
	{

	}

	public String getAppName()
	{
		return appName;
	}

	public String getClearPath()
	{
		return clearPath;
	}

	public String getClearType()
	{
		return clearType;
	}

	/**
	 * The id is a long that stays 0 until setId runs, so an unset record reads as id 0.
	 */
	public long getId()
	{
		return id;
	}

	public String getPkgName()
	{
		return pkgName;
	}

	public String getRecordType()
	{
		return recordType;
	}

	public String getRootPath()
	{
		return rootPath;
	}

	/**
	 * timeStamp and updateTime are separate longs; neither is set from the other, and no unit is
	 * fixed here.
	 */
	public long getTimeStamp()
	{
		return timeStamp;
	}

	public long getUpdateTime()
	{
		return updateTime;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public void setClearPath(String clearPath)
	{
		this.clearPath = clearPath;
	}

	public void setClearType(String clearType)
	{
		this.clearType = clearType;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setPkgName(String pkgName)
	{
		this.pkgName = pkgName;
	}

	public void setRecordType(String recordType)
	{
		this.recordType = recordType;
	}

	public void setRootPath(String rootPath)
	{
		this.rootPath = rootPath;
	}

	public void setTimeStamp(long timeStamp)
	{
		this.timeStamp = timeStamp;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}

	/** 主键ID */
	private long id;

	/** 记录类型 */
	private String recordType;

	/** 时间戳 */
	private long timeStamp;

	/** 更新时间 */
	private long updateTime;

	/** 包名 */
	private String pkgName;

	/** 应用名称 */
	private String appName;

	/** 清理路径 */
	private String clearPath;

	/** 路径根路径 */
	private String rootPath;

	/** 清理类型 */
	private String clearType;

}
