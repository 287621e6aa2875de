package com.nortator.tvmgrserver.download;

import com.nortator.tvmgrserver.entity.BaseModel;

/**
 * An app of the silent-install list (/api/app/slience/*).
 */
public class AppInfoModel extends BaseModel {
	/**
	 * There are no setters. Fields never filled read null, and versionCode reads 0.
	 */
	private String pkg;
	private String name;
	private String downloadUrl;
	private int versionCode;

	public String getPkg() {
		return pkg;
	}

	public String getName() {
		return name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
