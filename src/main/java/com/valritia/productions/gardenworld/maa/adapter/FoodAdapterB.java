/*
 * Binds food entries to rows that show a circular image and a name, and opens a full-screen image
 * viewer when a row is tapped. setDatas supplies two parallel lists. The first is a list of maps
 * whose "cb_img" and "cb_name" values fill each row. The second is a list of image URLs handed to
 * ShowImageViewTwo, with the tapped position as "index". Rows are recycled through ViewHolder
 * tags, and images load through Glide with GlideCircleTransform.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.ShowImageViewTwo;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodAdapterB extends BaseAdapter {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Bitmap bpDefaultHead;
    private int type;
    private Context context;
    private ArrayList<String> imgdatas;
    List<HashMap<String, String>> datas = null;

    public FoodAdapterB(Context context, ImageLoader imageLoader, DisplayImageOptions options, int type) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        bpDefaultHead = BitmapFactory.decodeResource(context.getResources(), R.drawable.food_default);
        this.type = type;
    }

    /**
     * Glide transformation that hands the decoded bitmap to ImageTool.transformCircle; it ignores
     * the pool and the target size, and it does not keep the context argument.
     */
    public class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return ImageTool.transformCircle(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }

    /**
     * Returns 0 until setDatas supplies a non-null list, so getView, which dereferences datas
     * without a check, is only reached once data is set.
     */
    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Binds one row. The click target, image and name are all refreshed on every call, because a
     * recycled row still carries the previous position's content.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates list_item_food only for a fresh row and caches its three views in a ViewHolder;
        // recycled rows take the holder back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_food, null);
            vh.tvFood = (TextView) convertView.findViewById(R.id.tvFood);
            vh.ivFood = (ImageView) convertView.findViewById(R.id.ivFood);
            vh.test = (LinearLayout) convertView.findViewById(R.id.test);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so the captured position is always the one the
        // row now shows, not the one it was inflated for.
        vh.test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets the whole imgdatas list plus the tapped position, so imgdatas
                // must be in the same order as datas. If one of the two caught exceptions is
                // thrown, no screen opens and nothing is shown.
                Intent intent = new Intent(context, ShowImageViewTwo.class);
                intent.putExtra("index", position);
                Bundle bundle = new Bundle();
                try {
                    bundle.putStringArrayList("lsUrl", imgdatas);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                } catch (NullPointerException e) {

                }
            }
        });

        // Loads DOWNLOAD_IMG followed by the row's "cb_img" value, center-crops it and then rounds
        // it. food_default shows until the load finishes, and the result cross-fades in.
        Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + datas.get(position).get("cb_img")).centerCrop()
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.food_default)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(vh.ivFood);
        vh.tvFood.setText(datas.get(position).get("cb_name"));
        return convertView;
    }

    class ViewHolder {
        ImageView ivFood;
        TextView tvFood;
        LinearLayout test;
    }

    public List<HashMap<String, String>> getDatas() {
        return datas;
    }

    /**
     * Replaces both lists by reference. It does not call notifyDataSetChanged, so the caller must
     * refresh the list after setting data.
     */
    public void setDatas(List<HashMap<String, String>> datas, ArrayList<String> imgdatas) {
        this.datas = datas;
        this.imgdatas = imgdatas;
    }

}
