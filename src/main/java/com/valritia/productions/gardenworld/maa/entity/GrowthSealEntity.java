/*
 * Holds one growth seal category with an id, name, image, price and detail page url, all set
 * through plain setters without checks.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class GrowthSealEntity {//成长印记分类

	private String id;
	private String name;
	private String image;
	/**
	 * price is a double, so an unset price reads as 0.0.
	 */
	private double price;
	private String url;//详情页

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
