/*
 * Pairs a list of IntergralManagerEntity items with two int totals. The totals are stored as given
 * and never computed from the list, so they can differ from its size or contents.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class IntergralManagerInfo {

	private List<IntergralManagerEntity> content;
	private int totaldaynum;
	private int totalnum;

	public List<IntergralManagerEntity> getContent() {
		return content;
	}

	public void setContent(List<IntergralManagerEntity> content) {
		this.content = content;
	}

	public int getTotaldaynum() {
		return totaldaynum;
	}

	public void setTotaldaynum(int totaldaynum) {
		this.totaldaynum = totaldaynum;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
}
