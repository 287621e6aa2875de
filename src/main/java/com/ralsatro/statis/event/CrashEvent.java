/*
 * Holds one recorded crash as an Event that carries the exception's name and its stack text. The
 * id, uid, timestamps and session come from the parent class.
 */
package com.ralsatro.statis.event;

public class CrashEvent extends Event {
	
	/** 异常名 */
	private String exceptionName;
	/** 异常堆栈 */
	private String exceptionStack;

	public CrashEvent() {
		super();
	}

	/**
	 * Event's constructor supplies the id, uid and device time. Both strings are stored exactly as
	 * given, with no null check.
	 */
	public CrashEvent(long proofTime, String sessionID, String exceptionName,String exceptionStack) {
		super(proofTime, sessionID);
		this.exceptionName = exceptionName;
		this.exceptionStack = exceptionStack;
	}

	public String getExceptionName() {
		return exceptionName;
	}

	public String getExceptionStack() {
		return exceptionStack;
	}

	public void setExceptionName(String exceptionName) {
		this.exceptionName = exceptionName;
	}

	public void setExceptionStack(String exceptionStack) {
		this.exceptionStack = exceptionStack;
	}
	
	@Override
	public String toString() {
		return "CrashEvent [exceptionName=" + exceptionName + ", exceptionStack=" + exceptionStack + ", toString()=" + super.toString() + "]";
	}

}
