package com.nortator.tvmgrserver.entity;

import com.nortator.tvmgrserver.utils.FormatUtils;

import java.util.List;

/**
 * 旧版应用详情(heji 接口 mod=detail 的 data 对象,字段名即 json 键名)
 */
public class AppDetail extends BaseModel {
	/**
	 * Field names are the JSON keys (version_name, apk_url, desp); renaming one stops it being
	 * filled.
	 */
	private String name;
	private String icon;
	/** 字节数 */
	private String size;
	private String sizeInfo;
	private String version_name;
	private String desp;
	private String packagename;
	private String apk_url;
	private String apk_md5;
	private String down_num;
	private int score;
	/** 截图地址,逗号分隔 */
	private String captures;
	private List<RelatedAppInfo> related_apps;

	public String getAppName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return icon;
	}

	public void setIconUrl(String iconUrl) {
		this.icon = iconUrl;
	}

	public String getAppSize() {
		// A null size gives "". Text that is not a whole number, such as "", makes Long.valueOf
		// throw NumberFormatException.
		return size == null ? "" : FormatUtils.formatSize(Long.valueOf(size));
	}

	public String getSizeInfo() {
		return sizeInfo;
	}

	public void setSizeInfo(String sizeInfo) {
		this.sizeInfo = sizeInfo;
	}

	public String getVersionName() {
		return version_name;
	}

	public String getDescription() {
		return desp;
	}

	public void setDescription(String description) {
		this.desp = description;
	}

	public String getPackageName() {
		return packagename;
	}

	public String getDownloadUrl() {
		return apk_url;
	}

	public String getApkMd5() {
		// Never null: a missing md5 comes back as "".
		return apk_md5 == null ? "" : apk_md5;
	}

	public String getDownloadCount() {
		return down_num;
	}

	public int getRating() {
		return score;
	}

	public String getCaptures() {
		return captures;
	}

	public List<RelatedAppInfo> getRelatedApps() {
		return related_apps;
	}
}
