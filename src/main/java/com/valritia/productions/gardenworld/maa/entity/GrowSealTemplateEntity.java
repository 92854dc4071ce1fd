/*
 * Holds one template's id, name and image as plain String fields; nothing is validated, so any
 * field may be null until its setter is called.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class GrowSealTemplateEntity {//成长印记模板

	private String id;
	private String name;
	private String image;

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
}
