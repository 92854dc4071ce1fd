/*
 * Holds one episode of a course as a name and a url, both plain Strings with no checks.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class LessonPreManagerCateListEntity {//课程集数

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
