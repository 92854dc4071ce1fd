/*
 * Holds one live video list item: its id, name, image and url, plus three counters for views,
 * likes and comments.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

/**
 * Serializable because the list screen puts one into the detail screen's extras.
 */
public class LiveVideoListInfo implements Serializable {//直播视频

	/**
	 * Fixed serialization version; changing it breaks the reading of instances that were
	 * serialized under the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String image;
	private String url;
	/**
	 * The counters are Strings, so they can be shown without conversion but must be parsed before
	 * any arithmetic, and an unset counter is null, not 0.
	 */
	private String reads;//浏览
	private String praise;//赞
	private String comments;//评论

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReads() {
		return reads;
	}

	public void setReads(String reads) {
		this.reads = reads;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
