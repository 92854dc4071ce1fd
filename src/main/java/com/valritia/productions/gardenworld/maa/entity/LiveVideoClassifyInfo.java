/*
 * Holds one live video category's id, name and image as Strings, each null until set.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class LiveVideoClassifyInfo {//直播分类

	private String id;
	private String name;
	private String img;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
