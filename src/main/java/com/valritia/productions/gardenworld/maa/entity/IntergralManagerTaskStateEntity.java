/*
 * Holds a single int state for one step of a points task; an unset state reads as 0.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class IntergralManagerTaskStateEntity {

	private int state;//1已完成

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
