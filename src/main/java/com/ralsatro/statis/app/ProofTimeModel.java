/*
 * Data holder implementing Model with a result code, description, current time, path and session
 * id, each with a getter and setter. Gson fills such fields by name when JsonModelParser is given
 * this class.
 */
package com.ralsatro.statis.app;

import com.ralsatro.statis.http.model.Model;

public class ProofTimeModel implements Model {
	
	private int code;
	/**
	 * Boxed Long, so it stays null when the JSON lacks the field, while code defaults to 0.
	 */
	private Long currentTime;
	private String desc;
	private String path;
	private String sessionId;
	
	public int getCode() {
		return code;
	}
	public Long getCurrentTime() {
		return currentTime;
	}
	public String getDesc() {
		return desc;
	}
	public String getPath() {
		return path;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setCurrentTime(Long currentTime) {
		this.currentTime = currentTime;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
}
