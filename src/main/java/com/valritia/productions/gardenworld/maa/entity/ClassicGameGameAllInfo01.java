/*
 * Carries the id, name, image, price and visitor count of one paid classic game, all as text.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 说明：服务器返回的经典游戏集合01，一个需支付的游戏
 */
public class ClassicGameGameAllInfo01 {
	private String id;//游戏标识
	private String name;//游戏名称
	private String img;//图片
	/**
	 * Because the price is a String, sums or comparisons need parsing first. As text, "10" sorts
	 * before "9".
	 */
	private String amt;//价格
	private String visitors;//浏览数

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getVisitors() {
		return visitors;
	}

	public void setVisitors(String visitors) {
		this.visitors = visitors;
	}
}
