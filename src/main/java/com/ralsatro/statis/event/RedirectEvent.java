/*
 * Records a move to a page: that page's name, the previous page's name, a numeric type, and how
 * long the page stayed shown. The constructor stores stayTime unchanged. Only setStayTime lifts
 * values of 0 or less to 1, so the documented minimum holds only for values set through the
 * setter.
 */
package com.ralsatro.statis.event;

public class RedirectEvent extends Event {

	/** 页面名称 */
	private String pageName;
	/**
	 * Stored and returned as given; no range is checked.
	 */
	private int type;
	/** 在当前页停留的时间，最小为 1 */
	private long stayTime;
	/** 上一页的名称 */
	private String perPageName;

	public RedirectEvent() {
		super();
	}

	public RedirectEvent(long proofTime, 
			String sessionID,
			String pageName,
			int type,
			long stayTime,
			String perPageName) {
		super(proofTime, sessionID);
		this.pageName = pageName;
		this.type = type;
		this.stayTime = stayTime;
		this.perPageName = perPageName;
	}

	public String getPageName() {
		return pageName;
	}

	public String getPerPageName() {
		return perPageName;
	}

	public long getStayTime() {
		return stayTime;
	}

	public int getType() {
		return type;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setPerPageName(String perPageName) {
		this.perPageName = perPageName;
	}

	/**
	 * For example, -20 becomes 1, while 350 stays 350.
	 */
	public void setStayTime(long stayTime) {
		this.stayTime = stayTime;
		if (stayTime <= 0) {
			this.stayTime = 1;
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "RedirectEvent [pageName=" + pageName + ", type=" + type + ", stayTime=" + stayTime + ", perPageName=" + perPageName + ", toString()=" + super.toString()
				+ "]";
	}
}
