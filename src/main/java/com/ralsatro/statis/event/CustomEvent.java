/*
 * Describes one app-defined event: a count, a duration, a parent event id, and extra key-value
 * parameters kept both as a map and as a JSON string. The parameter constructor and
 * setExtraParameterMap keep the two forms in step by serializing the map with Gson.
 * setExtraParameter changes only the string, so afterwards the map and the JSON can differ.
 */
package com.ralsatro.statis.event;

import com.google.gson.Gson;

import java.util.Map;

public class CustomEvent extends Event{
	/** 事件id*/
	private String eventID;
	/**事件发生次数*/
	private int count = 1;
	/**事件持续时间*/
	private long duration;
	/**父事件id*/
	private String perEventID = "root";
	/**事件参数列表（JSON）*/
	private String extraParameter;
	/**事件参数列表*/
	private Map<String, String> extraParameterMap;
	
	public CustomEvent(){
		super();
	}
	/**
	 * count is stored as passed, so the default of 1 applies only to the no-argument constructor.
	 * duration stays 0 until setDuration is called.
	 */
	public CustomEvent(long proofTime, 
			String sessionID,
			String eventID, 
			Map<String, String> extraParameter, 
			int count) {
		super(proofTime, sessionID);
		this.eventID = eventID;
		this.count = count;
		this.extraParameterMap = extraParameter;
		// Gson turns the map into a JSON object string, e.g. {"k":"v"}. A null map gives the text
		// null.
		this.extraParameter = new Gson().toJson(this.extraParameterMap);
	}
	public int getCount() {
		return count;
	}
	public long getDuration() {
		return duration;
	}
	public String getEventID() {
		return eventID;
	}
	public String getExtraParameter() {
		return extraParameter;
	}
	public Map<String, String> getExtraParameterMap() {
		return extraParameterMap;
	}
	public String getPerEventID() {
		return perEventID;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setDuration(long duration) {
		// Values of zero or below are raised to 1 (e.g. 0 or -5 become 1), so any duration set
		// here is at least 1.
		this.duration = duration;
		if(duration<=0)
			this.duration = 1;
	}
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
	public void setExtraParameter(String extraParameter) {
		this.extraParameter = extraParameter;
	}
	public void setExtraParameterMap(Map<String, String> extraParameterMap) {
		this.extraParameterMap = extraParameterMap;
		this.extraParameter = new Gson().toJson(this.extraParameterMap);
	}
	public void setPerEventID(String perEventID) {
		this.perEventID = perEventID;
	}
	@Override
	public String toString() {
		return "CustomEvent [eventID=" + eventID + ", duration=" + duration + ", perEventID="
				+ perEventID + ", extraParameter=" + extraParameter + ", toString()=" + super.toString() + "]";
	}
	
	
}
