/*
 * Shows a grid of post images from a list of URLs and opens ShowImageViewOne on the tapped image.
 * Each cell is sized from BaseActivity.getWidth and loaded with Glide. The click listener is
 * attached only once per inflated cell, so the tapped position travels in a view tag rather than
 * in a captured variable.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.ui.ShowImageViewOne;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;

public class FriendCircleImgsAdapter extends BaseAdapter {

    private ArrayList<String> imgUrls;
    private BaseActivity activity;

    public FriendCircleImgsAdapter(ArrayList<String> imgUrls, BaseActivity activity) {
        this.imgUrls = imgUrls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null URL list yields no cells; otherwise there is one cell per URL.
        return imgUrls == null ? 0 : imgUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.friendcircle_cotent_much_img, viewGroup, false);
            holder = new Holder();
            holder.imgContentItem = (ImageView) view.findViewById(R.id.imageView1);
            holder.tvMore = (TextView) view.findViewById(R.id.tvMore);
            // Each cell is a third of the activity width wide and a quarter of it tall, for
            // example 360 by 270 for a width of 1080. Integer division drops any remainder, and
            // the text view shares the same params object.
            final FrameLayout.LayoutParams imSize = new FrameLayout.LayoutParams(
                    activity.getWidth() / 3, activity.getWidth() / 4);
            holder.imgContentItem.setLayoutParams(imSize);
            holder.tvMore.setLayoutParams(imSize);
            // Registered once at inflation. It reads the position stored under R.id.imageView1 on
            // the clicked view, which every bind updates, so a recycled cell reports its current
            // position.
            holder.imgContentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ShowImageViewOne.class);
                    intent.putExtra("index", (int) (Integer) v.getTag(R.id.imageView1));
                    intent.putExtra("savetag", "savetag");
                    Bundle bundle = new Bundle();
                    // Passes the full URL list and a "savetag" extra. If building or starting the
                    // intent throws an index or null exception, a short toast is shown instead of
                    // the viewer.
                    try {
                        bundle.putStringArrayList("lsUrl", imgUrls);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } catch (IndexOutOfBoundsException e) {
                        CommonTools.showShortToast(activity, "图片加载错误001，请刷新");
                    } catch (NullPointerException e) {
                        CommonTools.showShortToast(activity, "图片加载错误002，请刷新");
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Must run on every bind, before any click, so the listener above sees this cell's
        // position.
        holder.imgContentItem.setTag(R.id.imageView1, position);

        // Loads the URL exactly as given, with no host prefix, and shows a gainsboro color
        // placeholder while loading.
        Glide.with(activity).load(imgUrls.get(position)).centerCrop()
                .placeholder(R.color.gainsboro)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgContentItem);

        return view;
    }

    class Holder {
        ImageView imgContentItem;
        TextView tvMore;
    }

}
