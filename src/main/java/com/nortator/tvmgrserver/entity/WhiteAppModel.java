package com.nortator.tvmgrserver.entity;

/**
 * A package the danger-app scan never lists.
 */
public class WhiteAppModel extends BaseModel {
	private String pkg;

	/**
	 * No setter; pkg reads null unless it is filled.
	 */
	public String getPkg() {
		return pkg;
	}
}
