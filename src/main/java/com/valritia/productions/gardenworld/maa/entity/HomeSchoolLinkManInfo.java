/*
 * Holds one contact's name, avatar and account as Strings. HomeTeacherLinkManInfo has identical
 * fields but is an unrelated type, so neither can stand in for the other.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class HomeSchoolLinkManInfo {

	private String name;
	private String img;//头像
	private String appnum;//账号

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

	public String getAppnum() {
		return appnum;
	}

	public void setAppnum(String appnum) {
		this.appnum = appnum;
	}
}
