/*
 * Plain data holder for the content shown in an activity, stored per context by
 * CCTVAgent.setContentInfo. Each string getter returns an empty string instead of null when its
 * field was never set.
 */
package com.pelvania.analysis.sdk;

public class CCTVContent {

	private String parentid;
	private String id;
	private String type;
	private String name;
	private String link;

	/**
	 * Unlike the string fields, this has no unset marker and reads 0 until set.
	 */
	private int recommendType;

	public String getId() {
		return id == null ? "" : id;
	}

	public String getLink() {
		return link == null ? "" : link;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getParentid() {
		return parentid == null ? "" : parentid;
	}

	public int getRecommendType() {
		return recommendType;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public void setRecommendType(int type) {
		this.recommendType = type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
