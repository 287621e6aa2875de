/*
 * Base record shared by the statistics events: a numeric key, a random uid, the device clock time,
 * a corrected time and a session. The two-argument constructor fills all five fields. The empty
 * constructor leaves them at their defaults for callers to fill through the setters.
 */
package com.ralsatro.statis.event;

import java.util.UUID;

public class Event {

	/** 主键 */
	private long id;
	/** 事件全球唯一标识 */
	private String uid;
	/** 机器时间戳（毫秒） */
	private long deviceTime;
	/** 校准后的时间戳（毫秒） */
	private long proofTime;
	/** 当前所属 session */
	private String sessionID;

	public Event() {
		super();
	}

	public Event(long proofTime, String sessionID) {
		super();
		// deviceTime and id each read the clock separately, so they can differ by a millisecond.
		this.deviceTime = System.currentTimeMillis();
		uid = UUID.randomUUID().toString();
		// id is the current millis plus the uid's String hash, which may be negative, e.g. 5000 +
		// (-300) = 4700. Two events can reach the same sum.
		id = System.currentTimeMillis() + uid.hashCode();
		this.proofTime = proofTime;
		this.sessionID = sessionID;
	}
	public long getDeviceTime() {
		return deviceTime;
	}
	public long getId() {
		return id;
	}
	public long getProofTime() {
		return proofTime;
	}
	public String getSessionID() {
		return sessionID;
	}
	public String getUid() {
		return uid;
	}
	public void setDeviceTime(long deviceTime) {
		this.deviceTime = deviceTime;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setProofTime(long proofTime) {
		this.proofTime = proofTime;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	@Override
	public String toString() {
		return "Event [id=" + id + ", deviceTime=" + deviceTime + ", proofTime=" + proofTime + ", sessionID=" + sessionID + "]";
	}

	
}
