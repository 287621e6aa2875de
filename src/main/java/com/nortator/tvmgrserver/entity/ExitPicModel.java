/*
 * Pairs an image URL with a package name string; both start null and are stored unchanged.
 */
package com.nortator.tvmgrserver.entity;

public class ExitPicModel {
	private String imgUrl;
	private String pkg;
	
	public String getImgUrl() {
		return imgUrl;
	}
	public String getPkg() {
		return pkg;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setPkg(String pkg) {
		this.pkg = pkg;
	}
	
	
	
	
	
}
