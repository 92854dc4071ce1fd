/*
 * Supplies one full-size ImageView per drawable resource id in the array, stretched with FIT_XY,
 * faded in with the layout_alpha_in animation and wired to a shared click listener.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valritia.productions.gardenworld.maalib.R;

public class FlipperAdapter extends BaseAdapter {
    private Context context;
    private int[] images;
    Animation animation;// 动画
    /**
     * Read during each getView call, so setListener affects only views created afterwards.
     */
    private View.OnClickListener listener;

    public FlipperAdapter(Context context, int[] images, View.OnClickListener imagesView) {
        super();
        this.images = images;
        this.context = context;
        this.listener = imagesView;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return images.length;
    }

    public Object getItem(int position) {
        // The int resource id is boxed here, and getView unboxes it with the (int) cast.
        return images[position];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored; every call builds a new ImageView and loads a new animation,
     * replacing the previous one stored in the animation field.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageResource((int) getItem(position));
        animation = AnimationUtils.loadAnimation(context, R.anim.layout_alpha_in);

        imageView.setAnimation(animation);
        imageView.setOnClickListener(listener);
        return imageView;
    }

}
