/*
 * Holds update details returned by a network request as public fields, serializable with a fixed
 * serialVersionUID; toString reports every field except releaseDate.
 */
package com.nortator.tvmgrserver.update.model;

import java.io.Serializable;

/**
 * 网络请求返回的更新信息
 *
 */
public class UpdateInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean success;//是否有更新
	public String downloadUrl;//下载地址
	public String releaseNote;//发布说明
	public int size;//新文件大小
	public int versionCode;//新版本
	public String versionName;//新版本名
	public long releaseDate;//发布日期
	public boolean force;//是否强制更新

	@Override
	public String toString() {
		return "UpdateInfo [success=" + success + ", force=" + force + ", releaseNote=" + releaseNote + ", size=" + size + ", versionCode=" + versionCode + ", versionName=" + versionName + ", downloadUrl=" + downloadUrl + "]";
	}

}
