/*
 * Pairs the string amt with a list of ClassicGameGameAllInfo01 entries, both stored and returned
 * unchanged through plain accessors.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 说明：服务器返回的经典游戏集合02
 */
public class ClassicGameGameAllInfo02 {
	
	
	private String amt;//资源类型
	

	private List<ClassicGameGameAllInfo01> infoids;//json 数据

	public List<ClassicGameGameAllInfo01> getInfoids() {
		return infoids;
	}

	public void setInfoids(List<ClassicGameGameAllInfo01> infoids) {
		this.infoids = infoids;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}
	
	
	
}
