/*
 * Carries one application's detail record: identity and version, description, size, tags, image
 * and download URLs, an MD5 for the downloaded APK, a delisting flag, a score and a list of
 * related applications. Most values, even the version code, size and download count, are kept as
 * strings, and nothing here parses or checks them. Every accessor simply stores or returns its
 * field, and the class implements Serializable.
 */
package com.nortator.tvmgrserver.entity;

import java.io.Serializable;
import java.util.List;

public class AppDetailInfo implements Serializable {

	// AppDetail id;
	private int id;
	// AppDetail 名称
	private String name;
	// AppDetail 版本号
	private String versioncode;
	// AppDetail 版本名称
	private String versionname;
	// AppDetail 包名
	private String packagename;
	// AppDetail style
	private String style;
	// AppDetail desc 描述
	private String desc;
	// AppDetail size 大小
	private String size;
	// AppDetail tags 标签
	private String tags;
	// AppDetail icon 图片url
	private String icon;
	// AppDetail apk_url 下载url
	private String apk_url;
	// AppDetail video_img 视频
	private String video_img;
	// AppDetail video_bf 视频二维码
	private String video_bf;
	//AppDetail qrcode_img 二维码
	private String qrcode_img;
	//AppDetail captures 图片信息
	private String captures;
	// AppDetail update_log 更新日志
	private String update_log;
	// AppDetail apk_md5 下载的apk的md5值
	private String apk_md5;
	/**
	 * Download count is kept as a string, so it cannot be summed or sorted numerically without
	 * parsing it first.
	 */
	private String down_num;
	// is_dead 是否已下架
	private int is_dead;
	/**
	 * Plain string with no use in this class beyond its getter and setter.
	 */
	private String owner;
	// score 应用评分
	private int score;
	// related_app 一组应用相关信息
	private List<RelatedAppInfo> related_apps;
	
	public String getApk_md5() {
		return apk_md5;
	}

	public String getApk_url() {
		return apk_url;
	}

	public String getCaptures() {
		return captures;
	}

	public String getDesc() {
		return desc;
	}

	public String getDown_num() {
		return down_num;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the raw int the record was given; this class defines no constants for its values, so
	 * callers decide which values count as delisted.
	 */
	public int getIs_dead() {
		return is_dead;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getQrcode_img() {
		return qrcode_img;
	}

	/**
	 * Returns the stored list itself, or null if setRelated_apps was never called; changes made to
	 * it change this object's list.
	 */
	public List<RelatedAppInfo> getRelated_apps() {
		return related_apps;
	}

	public int getScore() {
		return score;
	}

	public String getSize() {
		return size;
	}

	public String getStyle() {
		return style;
	}

	public String getTags() {
		return tags;
	}

	public String getUpdate_log() {
		return update_log;
	}

	/**
	 * The version code is text here, unlike the int version codes in the other entities, so
	 * numeric comparison needs parsing, and Integer.parseInt throws NumberFormatException on
	 * non-numeric text.
	 */
	public String getVersioncode() {
		return versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public String getVideo_bf() {
		return video_bf;
	}

	public String getVideo_img() {
		return video_img;
	}

	/**
	 * Stores the checksum text unchanged, with no case normalisation or length check, so
	 * comparisons against a computed digest must match its form.
	 */
	public void setApk_md5(String apk_md5) {
		this.apk_md5 = apk_md5;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public void setCaptures(String captures) {
		this.captures = captures;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDown_num(String down_num) {
		this.down_num = down_num;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_dead(int is_dead) {
		this.is_dead = is_dead;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setQrcode_img(String qrcode_img) {
		this.qrcode_img = qrcode_img;
	}

	/**
	 * Keeps the caller's list reference instead of a copy, so later edits by the caller show
	 * through getRelated_apps.
	 */
	public void setRelated_apps(List<RelatedAppInfo> related_apps) {
		this.related_apps = related_apps;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setUpdate_log(String update_log) {
		this.update_log = update_log;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public void setVideo_bf(String video_bf) {
		this.video_bf = video_bf;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

}
