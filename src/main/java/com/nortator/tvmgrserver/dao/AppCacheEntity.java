/*
 * Holds one row of the APP_CACHE_ENTITY table as a plain bean: an id, a package name, a cache path
 * and a download path, each read and written by AppCacheEntityDao through these getters, setters
 * and the four-argument constructor.
 */
package com.nortator.tvmgrserver.dao;

public class AppCacheEntity {

    /**
     * Null until the row is inserted; the DAO then sets it to the row id SQLite assigned.
     */
    private Long id;

    /**
     * Must be set before saving, since the DAO binds it without a null check and the column is NOT
     * NULL.
     */
    private String package_name;	//包名

    private String sd_cache_path;      //app缓存路径

    private String sd_download_path;

    public AppCacheEntity() {
    }

    public AppCacheEntity(Long id) {
        this.id = id;
    }

    public AppCacheEntity(Long id, String package_name,
                          String sd_cache_path, String sd_download_path) {
        this.id = id;
        this.package_name = package_name;
        this.sd_cache_path = sd_cache_path;
        this.sd_download_path = sd_download_path;
    }

    public Long getId() {
        return id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getSd_cache_path() {
        return sd_cache_path;
    }

    public String getSd_download_path() {
        return sd_download_path;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setSd_cache_path(String sd_cache_path) {
        this.sd_cache_path = sd_cache_path;
    }

    public void setSd_download_path(String sd_download_path) {
        this.sd_download_path = sd_download_path;
    }
}
