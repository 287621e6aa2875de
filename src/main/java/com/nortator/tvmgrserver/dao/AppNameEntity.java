package com.nortator.tvmgrserver.dao;

/**
 * One row of APP_NAME_ENTITY; a null id lets the database assign the key on insert.
 */
public class AppNameEntity {

    /**
     * Null until inserted; the DAO then writes the new row id back here.
     */
    private Long id;

    /**
     * Must be set before saving: the column is NOT NULL and the DAO binds it without a null check.
     */
    private String package_name;	//包名

    private String app_name;      //应用名

    public AppNameEntity() {
    }

    public AppNameEntity(Long id, String package_name, String app_name) {
        this.id = id;
        this.package_name = package_name;
        this.app_name = app_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
