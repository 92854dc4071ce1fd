/*
 * Glide transformation that hands each bitmap to ImageTool.transformCircle and ignores the pool
 * and the target size. All instances are equal and share one hash and one disk-cache key, so Glide
 * treats them as the same transformation when caching.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valritia.productions.gardenworld.maa.image.ImageTool;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆形头像：取图片中间的正方形裁成圆。
 */
public class GlideCircleTransform extends BitmapTransformation {

	private static final String ID = "com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform";

	public GlideCircleTransform() {
	}

	/**
	 * The context argument is ignored; both constructors make the same transform.
	 */
	public GlideCircleTransform(Context context) {
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		return ImageTool.transformCircle(toTransform);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GlideCircleTransform;
	}

	@Override
	public int hashCode() {
		return ID.hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Fixed UTF-8 bytes of the id keep the cache key independent of the default charset.
		messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
	}
}
