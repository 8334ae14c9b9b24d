/*
 * A serializable holder for one box link, filled through its setters; BoxListCallback builds
 * groups of these from the server's JSON with fastjson.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

/** One link of the box page: its picture, title and page address. */
public class BoxItem implements Serializable {

	/**
	 * Fixed version for Java serialization: changing it makes items serialized before the change
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String title;
	private String linkUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
