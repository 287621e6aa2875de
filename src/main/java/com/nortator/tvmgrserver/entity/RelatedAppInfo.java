package com.nortator.tvmgrserver.entity;

/**
 * An app shown beside the one in the details.
 */
public class RelatedAppInfo extends BaseModel {
	private String detailUrl;

	public String getDetailUrl() {
		return detailUrl;
	}
}
