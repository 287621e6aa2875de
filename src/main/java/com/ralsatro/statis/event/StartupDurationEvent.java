/*
 * An Event carrying one stay time. The constructor keeps the value as passed, whereas setStayTime
 * replaces 0 or less with 1.
 */
package com.ralsatro.statis.event;

public class StartupDurationEvent extends Event {
	
	/** 停留时间 */
	private long stayTime;

	public StartupDurationEvent() {
		super();
	}

	public StartupDurationEvent(long proofTime, String sessionID,long stayTime) {
		super(proofTime, sessionID);
		this.stayTime = stayTime;
	}

	public long getStayTime() {
		return stayTime;
	}

	public void setStayTime(long stayTime) {
		this.stayTime = stayTime;
		if (stayTime <= 0) {
			this.stayTime = 1;
		}
	}

	@Override
	public String toString() {
		// The label in this text is StartupDurEvent, shorter than the class name.
		return "StartupDurEvent [stayTime=" + stayTime + ", toString()=" + super.toString() + "]";
	}
}
