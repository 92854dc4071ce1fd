/*
 * Rounds a bitmap's corners for Glide. The radius is fixed in pixels at construction. transform
 * paints the source through a clamped BitmapShader into a rounded rectangle of the same size, so
 * the corners stay transparent. equals, hashCode and updateDiskCacheKey all depend on the radius,
 * so cached results for different radii stay apart.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角图片：图片大小不变，四个角按半径（dp）裁圆。
 */
public class GlideRoundTransform extends BitmapTransformation {

	private static final String ID = "com.valritia.productions.gardenworld.maa.utils.GlideRoundTransform";
	/** 不指定时的圆角半径（dp） */
	private static final int DEFAULT_RADIUS_DP = 4;

	private float radius;

	public GlideRoundTransform(Context context) {
		this(context, DEFAULT_RADIUS_DP);
	}

	/**
	 * @param dp 圆角半径（dp）
	 */
	public GlideRoundTransform(Context context, int dp) {
		// Converts dp to px with the system display density, e.g. 4 dp at density 3 gives 12 px.
		radius = Resources.getSystem().getDisplayMetrics().density * dp;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();
		// A pooled bitmap of the source's size; ARGB_8888 with alpha keeps the cut-off corners
		// transparent.
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		result.setHasAlpha(true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		// An equal radius means an equal transform, which Glide's memory cache relies on; hashCode
		// uses the same value.
		return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
	}

	@Override
	public int hashCode() {
		return ID.hashCode() + Float.floatToIntBits(radius);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
		// The radius adds its 4 float bytes after the ID, so a changed radius produces a new
		// disk-cache key.
		messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
	}
}
