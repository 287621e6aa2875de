/*
 * Describes one recommended application for display, with text, URLs, score, screenshots, size,
 * update time and version details. Values are stored exactly as set, lists are held by reference,
 * and no field is derived from another. The class implements Serializable.
 */
package com.nortator.tvmgrserver.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 最佳的应用App
 */
public class BestApp implements Serializable {

    /** 软件描述信息 */
    private String desc;

    /** 下载数量字符串信息 */
    private String downloadCountString;

    /** 下载链接 */
    private String downloadUrl;

    /** 软件图标url */
    private String iconUrl;

    /** 软件名称 */
    private String name;

    /** 操作类型 */
    private List<String> operType;

    /** 包名 */
    private String pkg;

    /** 软件评分 */
    private int score;

    /** 软件截图列表 */
    private List<String> screenshots;

    /** 软件大小 */
    private int size;

    /** 更新时间 */
    private String updateTime;

    /** 版本编号 */
    private int versionCode;

    /** 版本名称 */
    private String versionName;

    public String getDesc() {
        return desc;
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

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list reference, or null when none was set; its entries are strings that
     * this class does not interpret.
     */
    public List<String> getOperType() {
        return operType;
    }

    public String getPkg() {
        return pkg;
    }

    public int getScore() {
        return score;
    }

    /**
     * Returns the screenshot list as stored, in the order the setter received it, without copying.
     */
    public List<String> getScreenshots() {
        return screenshots;
    }

    /**
     * Size is an int, so values above Integer.MAX_VALUE (2147483647) cannot be held; no unit is
     * defined here.
     */
    public int getSize() {
        return size;
    }

    /**
     * Update time is kept as a string rather than a number, so ordering by it depends on its text
     * format.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Defaults to 0 when never set, which cannot be told apart from a real version code of 0.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setOperType(List<String> operType) {
        this.operType = operType;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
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

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
