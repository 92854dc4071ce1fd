package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * One background page of a template. Its controls are the places to fill with pictures.
 */
public class GrowSealBackGroundEntity {

	private String image;//背景图
	private List<GrowSealBackGroundOtherEntity> controls;//需要选择图片的控件

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<GrowSealBackGroundOtherEntity> getControls() {
		return controls;
	}

	public void setControls(List<GrowSealBackGroundOtherEntity> controls) {
		this.controls = controls;
	}
}
