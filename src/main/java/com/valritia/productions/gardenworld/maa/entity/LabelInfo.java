/*
 * Pairs a picture book tag's id with its display name; both are Strings that stay null until set.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class LabelInfo {//绘本标签

	private String id;
	private String name;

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
}
