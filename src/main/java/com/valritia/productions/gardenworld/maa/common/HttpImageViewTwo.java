package com.valritia.productions.gardenworld.maa.common;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.valritia.productions.gardenworld.maa.utils.GlideRoundTransform;

/**
 * 把网络图片按指定大小裁剪成圆角后显示到 ImageView。
 */
public class HttpImageViewTwo {

	/**
	 * @param imageView 显示图片的控件
	 * @param url       图片网址
	 * @param width     图片宽（dp）
	 * @param height    图片高（dp）
	 * @param radius    圆角半径（dp）
	 */
	public void setImage(ImageView imageView, String url, int width, int height, int radius) {
		float density = imageView.getResources().getDisplayMetrics().density;
		Glide.with(imageView.getContext())
				.load(url)
				.override((int) (width * density), (int) (height * density))
				.transform(new CenterCrop(), new GlideRoundTransform(imageView.getContext(), radius))
				.into(imageView);
	}
}
