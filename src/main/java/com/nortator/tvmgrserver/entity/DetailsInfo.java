/*
 * Models a detailed application record with descriptive text, download and icon URLs, score,
 * screenshots, size and versions, plus two nested lists: related apps as AppsEntity and priced
 * items as PartsEntity. Every member is a plain field with a getter and setter, nothing is
 * computed, and lists are kept by the reference the setter receives. The nested classes are
 * static, so they can be created without a DetailsInfo instance.
 */
package com.nortator.tvmgrserver.entity;

import java.util.List;

public class DetailsInfo {

	/**
	 * Stored as text, so any comparison with a numeric API level must parse it first.
	 */
	private String androidVersion;
	private List<AppsEntity> apps;
	private String costType;
	private String desc;
	private String developer;
	/**
	 * downloadCount is an int while downloadCountString holds separate text; the class does not
	 * keep the two in step, so each must be set on its own.
	 */
	private int downloadCount;
	private String downloadCountString;
	private String downloadUrl;
	private String iconUrl;
	private String intr;
	private String name;
	private List<String> operType;
	private List<PartsEntity> parts;
	/**
	 * Score defaults to 0 when the source gave none.
	 */
	private int score;
	private List<String> screenshots;
	/**
	 * Size is an int with no unit defined here, so values beyond Integer.MAX_VALUE cannot be
	 * represented.
	 */
	private int size;
	private String sku;
	private String updateTime;
	private int versionCode;
	private String versionName;

	public String getAndroidVersion() {
		return androidVersion;
	}

	public List<AppsEntity> getApps() {
		return apps;
	}

	public String getCostType() {
		return costType;
	}

	public String getDesc() {
		return desc;
	}

	public String getDeveloper() {
		return developer;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public String getDownloadCountString() {
		return downloadCountString;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIntr() {
		return intr;
	}

	public String getName() {
		return name;
	}

	public List<String> getOperType() {
		return operType;
	}

	/**
	 * Returns the parts list as stored, or null if never set, so edits through it change this
	 * object's list.
	 */
	public List<PartsEntity> getParts() {
		return parts;
	}

	public int getScore() {
		return score;
	}

	public List<String> getScreenshots() {
		return screenshots;
	}

	public int getSize() {
		return size;
	}

	public String getSku() {
		return sku;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	/**
	 * Keeps the caller's list reference, so later changes made by the caller appear here.
	 */
	public void setApps(List<AppsEntity> apps) {
		this.apps = apps;
	}

	public void setCostType(String costType) {
		this.costType = costType;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setDownloadCountString(String downloadCountString) {
		this.downloadCountString = downloadCountString;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperType(List<String> operType) {
		this.operType = operType;
	}

	public void setParts(List<PartsEntity> parts) {
		this.parts = parts;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setScreenshots(List<String> screenshots) {
		this.screenshots = screenshots;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * Related-app entry with only an icon URL, name, package and operation-type list. Being static
	 * nested, it holds no reference to an enclosing DetailsInfo and can be built on its own.
	 */
	public static class AppsEntity {
		private String iconUrl;
		private String name;
		private List<String> operType;
		private String pkg;

		public String getIconUrl() {
			return iconUrl;
		}

		public String getName() {
			return name;
		}

		public List<String> getOperType() {
			return operType;
		}

		public String getPkg() {
			return pkg;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setOperType(List<String> operType) {
			this.operType = operType;
		}

		public void setPkg(String pkg) {
			this.pkg = pkg;
		}
	}

	/**
	 * Priced item entry whose price and oldPrice are independent ints: nothing here checks that
	 * oldPrice is at least price, and both read 0 when unset.
	 */
	public static class PartsEntity {
		private String applicableModel;
		private String code;
		private String imgUrl;
		private String intr;
		private String name;
		private int oldPrice;
		private int price;
		private String qrcodeUrl;
		/**
		 * type is a bare int with no constants defined here, and 0 is both its default and a
		 * possible real value.
		 */
		private int type;

		public String getApplicableModel() {
			return applicableModel;
		}

		public String getCode() {
			return code;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getIntr() {
			return intr;
		}

		public String getName() {
			return name;
		}

		public int getOldPrice() {
			return oldPrice;
		}

		public int getPrice() {
			return price;
		}

		public String getQrcodeUrl() {
			return qrcodeUrl;
		}

		public int getType() {
			return type;
		}

		public void setApplicableModel(String applicableModel) {
			this.applicableModel = applicableModel;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setIntr(String intr) {
			this.intr = intr;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setOldPrice(int oldPrice) {
			this.oldPrice = oldPrice;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setQrcodeUrl(String qrcodeUrl) {
			this.qrcodeUrl = qrcodeUrl;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
