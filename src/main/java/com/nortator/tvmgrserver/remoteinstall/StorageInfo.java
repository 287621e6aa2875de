package com.nortator.tvmgrserver.remoteinstall;

/**
 * sd卡存储信息.
 */
public final class StorageInfo {
    /**
     * 总存储容量.
     */
    private String totalSize;

    /**
     * 可用空间.
     */
    private String availableSize;

    /**
     * 已使用空间.
     */
    private String usedSize;

    /**
     * 可用空间的Getter方法.
     * 
     * @return 可用空间
     */
    public String getAvailableSize() {
        // This is a plain holder for the figures FileStorageUtil.getStorageInfo returns. The
        // values are strings and are copied verbatim into the sdInfo JSON, so their units and
        // format are whatever the setters received.
        return availableSize;
    }

    /**
     * 可用空间的Setter方法.
     * 
     * @param availableSize
     *            可用空间
     */
    public void setAvailableSize(String availableSize) {
        this.availableSize = availableSize;
    }

    /**
     * 总存储容量的Getter方法.
     * 
     * @return 总存储容量
     */
    public String getTotalSize() {
        return totalSize;
    }

    /**
     * 总存储容量的Setter方法.
     * 
     * @param totalSize
     *            总存储容量
     */
    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 已使用信息的Getter方法.
     * 
     * @return 已使用信息
     */
    public String getUsedSize() {
        return usedSize;
    }

    /**
     * 已使用信息的Setter方法.
     * 
     * @param usedSize
     *            已使用信息
     */
    public void setUsedSize(String usedSize) {
        this.usedSize = usedSize;
    }

}
