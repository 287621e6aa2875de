package com.ralsatro.statis.app;

import com.ralsatro.statis.http.model.Model;

/**
 * Reply to a batch or crash report; code 0 means the server took the data.
 */
public class BatchReportModel implements Model {
    /**
     * An int field defaults to 0 when the reply leaves it unset, and 0 reads as success.
     */
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
