package com.valritia.productions.gardenworld.maa.entity;

/**
 * One uploaded file of a homework reply, sent as JSON in the "res" parameter.
 */
public class LessonHomeWorkPostEntity {

	private String id;
	private String type;//img或video
	private String url;
	private String thumbnail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
