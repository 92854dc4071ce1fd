package com.valritia.productions.gardenworld.maa.entity;

/**
 * One picture of a diary entry, from its "diaryResources" array.
 */
public class ImgInfo {

	private String infoId;
	private String url;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
