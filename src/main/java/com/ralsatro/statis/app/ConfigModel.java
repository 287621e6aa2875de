package com.ralsatro.statis.app;

import com.ralsatro.statis.http.model.Model;

import java.util.Map;

/**
 * Plain data holder for the server's config response, implementing Model so it can travel as a
 * response entity. Config.updateConfig reads only logInterval, treating it as seconds and
 * converting it to milliseconds.
 */
public class ConfigModel implements Model {
    private int code;
    private String desc;
    private String sessionId;
    /**
     * The getter and setter hand over this map reference directly, so callers share the same map
     * instance.
     */
    private Map<String, String> urls;
    private boolean urlChange;
    /**
     * Seconds; Config multiplies it by 1000 before storing it.
     */
    private long logInterval;
    private String path;

    public int getCode() {
        return code;
    }
    
    public String getDesc() {
        return desc;
    }

    public long getLogInterval() {
        return logInterval;
    }

    public String getPath() {
        return path;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Map<String, String> getUrls() {
        return urls;
    }
    
    public boolean isUrlChange() {
        return urlChange;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public void setLogInterval(long logInterval) {
        this.logInterval = logInterval;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
    
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public void setUrlChange(boolean urlChange) {
        this.urlChange = urlChange;
    }
    
    public void setUrls(Map<String, String> urls) {
        this.urls = urls;
    }

}
