/*
 * Same shape as StartupDurationEvent: an Event plus a stay time. The constructor keeps it raw, and
 * setStayTime floors values of 0 or less to 1.
 */
package com.ralsatro.statis.event;

public class StartupEvent extends Event {

	/** 停留时间 */
	private long stayTime;

	public StartupEvent() {
		super();
	}

	public StartupEvent(long proofTime, String sessionID, long stayTime) {
		super(proofTime, sessionID);
		this.stayTime = stayTime;
	}

	public long getStayTime() {
		return stayTime;
	}

	/**
	 * For example, 0 or -3 is stored as 1.
	 */
	public void setStayTime(long stayTime) {
		this.stayTime = stayTime;
		if (stayTime <= 0) {
			this.stayTime = 1;
		}
	}

	@Override
	public String toString() {
		return "StartupEvent [stayTime=" + stayTime + ", toString()=" + super.toString() + "]";
	}
}
