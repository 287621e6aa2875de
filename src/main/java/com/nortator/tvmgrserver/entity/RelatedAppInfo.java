package com.nortator.tvmgrserver.entity;

/**
 * An app shown beside the one in the details.
 */
public class RelatedAppInfo extends BaseModel {
	/**
	 * There are no setters; a field that is never filled reads null.
	 */
	private String name;
	private String icon;
	private String detailUrl;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDetailUrl() {
		return detailUrl;
	}
}
