/*
 * XML-inflated ImageView that loads a remote image by URL through Glide, with the request tied to
 * the view's own context.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 按网址加载网络图片的 ImageView。
 */
public class HttpImageView extends ImageView {

	public HttpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 从网址下载图片并显示
	 */
	public void setImageURL(String url) {
		Glide.with(getContext()).load(url).into(this);
	}
}
