/*
 * Holds one child's homework status row as three Strings: the child's name, a head image and a
 * reply flag.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class HomeWorkJobListEntity {//作业完成情况

	private String childname;
	private String headimg;
	/**
	 * isreply is text, so a test for a reply compares it with "1" as a String, not as a number.
	 */
	private String isreply;//1已回复

	public String getChildname() {
		return childname;
	}

	public void setChildname(String childname) {
		this.childname = childname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getIsreply() {
		return isreply;
	}

	public void setIsreply(String isreply) {
		this.isreply = isreply;
	}
}
