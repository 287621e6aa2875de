/*
 * Holds string key constants; interface fields are implicitly public, static and final.
 */
package com.nortator.tvmgrserver.utils;

public interface Params {

    String  TYPE_ID = "type_id";
    String  PKG_NAME = "package_name";
    String  FROM = "from";
}
