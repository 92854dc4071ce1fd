/*
 * Shows a grid or list of game themes, each with an image sized from a width passed in and the
 * theme name below it. The list is held by reference; setDatas replaces it and calls
 * notifyDataSetChanged, so the view refreshes immediately. Recycled rows reuse the ViewHolder
 * stored in their tag.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.entity.DidacticalGameGameInfo;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

public class DidacticalGameAdapter extends BaseAdapter {
    private Context context;
    private List<DidacticalGameGameInfo> datas;

    /**
     * Reference width for image sizing, typically a container or screen width in pixels, fixed at
     * construction.
     */
    private int width;

    public DidacticalGameAdapter(Context context, List<DidacticalGameGameInfo> datas, int width) {
        this.context = context;
        this.datas = datas;
        this.width = width;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is created on every call, but on the recycle path it is replaced by the one
        // stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_didacticalgame, null);
            viewHolder.img = convertView.findViewById(R.id.img_cate);
            ViewGroup.LayoutParams lp = viewHolder.img.getLayoutParams();
            // Image width is 287/700 of the reference width and height is 140/130 of that, using
            // integer division: width 700 gives 287 by 309 (40180 / 130 truncated). Sizing happens
            // only on inflation, so recycled rows keep their first dimensions.
            lp.width = width * 287 / 700;
            lp.height = lp.width * 140 / 130;
            viewHolder.cateName = convertView.findViewById(R.id.cate_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getImg is loaded as a complete URL or path, with no base prefix added.
        Glide.with(context).load(datas.get(position).getImg())
                .centerCrop()
                .placeholder(R.color.white)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.img);

        viewHolder.cateName.setText(datas.get(position).getThemename());

        return convertView;
    }

    public void setDatas(List<DidacticalGameGameInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView img;
        TextView cateName;
    }
}
