package com.nortator.tvmgrserver.remoteinstall;

/**
 * 文件信息類
 */
public final class FileInfo {
	/**
	 * Entries built by listUploadedFiles always have kind "1". size holds the byte count as a
	 * decimal string, not a formatted size.
	 */
	private String kind;//种类
	private String name;//文件名字
	private String size;//文件大小
	private String date;//上传时间
	/**
	 * Milliseconds from File.lastModified. FileTimeComparator orders on this, while date is its
	 * formatted text.
	 */
	private long lastModified;

	/**
	 * 获取种类
	 */
	public final String getKind() {
		return kind;
	}

	/**
	 * 设置上一次修改的时间
	 */
	public final void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * 设置种类
	 * 
	 * @param kind
	 */
	public final void setKind(String kind) {
		this.kind = kind;
	}

	/**
	 * 获取文件名字
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 设置文件名字
	 * 
	 * @param name
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取文件大小
	 */
	public final String getSize() {
		return size;
	}

	/**
	 * 设置文件大小
	 * 
	 * @param size
	 */
	public final void setSize(String size) {
		this.size = size;
	}

	/**
	 * 获取日期
	 */
	public final String getDate() {
		return date;
	}

	/**
	 * 设置日期
	 * 
	 * @param date
	 */
	public final void setDate(String date) {
		this.date = date;
	}

	/**
	 * 获取上一次修改时间
	 */
	public final long getLastModified() {
		return lastModified;
	}

}
