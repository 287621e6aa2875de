/*
 * Holds an int status alongside a list of BestApp entries; both are stored and returned unchanged,
 * and the list is kept by reference.
 */
package com.nortator.tvmgrserver.entity;

import java.util.List;

public class ZjbbModel {

	private int status;
	private List<BestApp> entity;

	public List<BestApp> getEntity() {
		return entity;
	}

	public int getStatus() {
		return status;
	}

	public void setEntity(List<BestApp> entity) {
		this.entity = entity;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
