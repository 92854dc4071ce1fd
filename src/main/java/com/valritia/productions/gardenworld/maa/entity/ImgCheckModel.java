package com.valritia.productions.gardenworld.maa.entity;

/**
 * 选择图片勾选框的数据模型
 */
public class ImgCheckModel {

	public String url = null;

	/**用于取消勾选的唯一表示*/
	public String absolutePath = null;

	/**是否被选中*/
	public boolean isChecked = false;

	/**
	 * 构造图片对象
	 * @param url
	 * @param absolutePath
	 * @param isChecked
	 */
	public ImgCheckModel(String url, String absolutePath , boolean isChecked) {

		// Fields are public and can be changed after construction without going through this
		// constructor.
		this.url = url;
		this.isChecked = isChecked;
		this.absolutePath = absolutePath;

	}
}
