/*
 * Holds one points task: its name, image, total points, a class name to open and a list of
 * per-step states.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class IntergralManagerEntity {//积分任务

	private String name;
	private String img;
	private int totalintergral;
	private String action;//完成任务要打开的Activity类名
	/**
	 * The list is stored and returned as the same reference, with no copy. It stays null until
	 * setTaskstate is called, so callers iterating it must check for null.
	 */
	private List<IntergralManagerTaskStateEntity> taskstate;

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

	public int getTotalintergral() {
		return totalintergral;
	}

	public void setTotalintergral(int totalintergral) {
		this.totalintergral = totalintergral;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<IntergralManagerTaskStateEntity> getTaskstate() {
		return taskstate;
	}

	public void setTaskstate(List<IntergralManagerTaskStateEntity> taskstate) {
		this.taskstate = taskstate;
	}
}
