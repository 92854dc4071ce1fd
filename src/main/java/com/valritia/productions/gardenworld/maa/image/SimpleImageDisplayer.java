package com.valritia.productions.gardenworld.maa.image;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 显示圆角图片的 Universal Image Loader 显示器，圆角半径为 roundPixels 像素。
 */
public class SimpleImageDisplayer extends RoundedBitmapDisplayer {

	public SimpleImageDisplayer(int roundPixels) {
		super(roundPixels);
	}
}
