/*
 * Builds a new CENTER_CROP ImageView on each call for carousel pages, filled either by Glide from
 * a URL or from a drawable resource id.
 */
package com.valritia.productions.gardenworld.maa.utils.viewpagelib;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 轮播页面. Each call makes a new ImageView, so the same image can fill several pages.
 */
public class ViewFactory {

    /**
     * 网络图片
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The white color resource shows while loading and on failure, so a failed load still
        // leaves a white page.
        Glide.with(context).load(url).placeholder(R.color.white).error(R.color.white).into(imageView);
        return imageView;
    }

    /**
     * 本地图片
     */
    public static ImageView getImageViewdrw(Context context, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resId);
        return imageView;
    }
}
