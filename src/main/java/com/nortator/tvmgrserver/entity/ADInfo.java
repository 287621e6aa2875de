package com.nortator.tvmgrserver.entity;

/**
 * One row of ad_info; name, type and plate hold the server's encrypted text.
 */
public class ADInfo {
	/**
	 * id is primitive, so an unset row reads 0, not null.
	 */
	private long id;
	private String name;
	private String plate;
	private String desc;
	private String type;
	private long updateTime;
	private long timeStamp;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns the stored encrypted text; decoding is left to the caller, as it is for plate and
	 * type.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
