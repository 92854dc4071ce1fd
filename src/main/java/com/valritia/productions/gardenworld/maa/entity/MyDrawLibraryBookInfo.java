/*
 * Holds one borrowed picture book as Strings: the borrow record id, the title's id, name and
 * image, the borrow time and a state.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class MyDrawLibraryBookInfo {//借阅的绘本

	private String borrowid;
	private String titleid;
	private String titlename;
	private String titleimg;
	/**
	 * borrowtime is stored as the caller gave it, with no parsing or format check.
	 */
	private String borrowtime;
	/**
	 * state has no values defined in this class, so any comparison must be on its String text.
	 */
	private String state;

	public String getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}

	public String getTitleid() {
		return titleid;
	}

	public void setTitleid(String titleid) {
		this.titleid = titleid;
	}

	public String getTitlename() {
		return titlename;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}

	public String getTitleimg() {
		return titleimg;
	}

	public void setTitleimg(String titleimg) {
		this.titleimg = titleimg;
	}

	public String getBorrowtime() {
		return borrowtime;
	}

	public void setBorrowtime(String borrowtime) {
		this.borrowtime = borrowtime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
