/*
 * Holds four string settings as plain fields with paired getters and setters; no value is parsed
 * or validated.
 */
package com.nortator.tvmgrserver.entity;

public class ClockModel
{
	/**
	 * Every field is a String, so any numeric or boolean meaning must be parsed by whoever reads
	 * it.
	 */
	private String combo;
	private String acceleration;
	private String openCom;
	private String downLoadCom;

	public String getAcceleration() {
		return acceleration;
	}

	public String getCombo() {
		return combo;
	}

	public String getDownLoadCom() {
		return downLoadCom;
	}

	public String getOpenCom() {
		return openCom;
	}

	public void setAcceleration(String acceleration) {
		this.acceleration = acceleration;
	}

	public void setCombo(String combo) {
		this.combo = combo;
	}

	public void setDownLoadCom(String downLoadCom) {
		this.downLoadCom = downLoadCom;
	}

	public void setOpenCom(String openCom) {
		this.openCom = openCom;
	}

}
