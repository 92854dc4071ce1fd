/*
 * Shows drawing-library categories as an image with a name, reusing the list-item layout and
 * ViewHolder tag on recycled rows. Images are resized relative to a width given at construction
 * and loaded from UrlConstants.DOWNLOAD_IMG plus each entry's img value. setDatas replaces the
 * list by reference and refreshes at once.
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
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DrawLibraryInfo;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

public class DrawLibraryCateAdapter extends BaseAdapter {


    private Context context;
    private List<DrawLibraryInfo> datas;
    /**
     * Reference width in pixels used only when a row is first inflated.
     */
    private int width;

    public DrawLibraryCateAdapter(Context context, List<DrawLibraryInfo> datas, int width) {
        this.context = context;
        this.datas = datas;
        this.width = width;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, but getItem and getView index the list directly and
        // assume it is non-null whenever rows exist.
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
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_infomationcate, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_cate);
            ViewGroup.LayoutParams lp = viewHolder.img.getLayoutParams();
            // Same 287/700 and 140/130 proportions with integer truncation: width 1080 gives
            // 309960 / 700 = 442, then 61880 / 130 = 476 for the height.
            lp.width = width * 287 / 700;
            lp.height = lp.width * 140 / 130;
            viewHolder.cateName = (TextView) convertView.findViewById(R.id.cate_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The img value is a relative name joined to the download base; the defaulting drawable is
        // shown while loading.
        Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + datas.get(position).getImg())
                .centerCrop()
                .placeholder(R.drawable.defaulting)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.img);

        viewHolder.cateName.setText(datas.get(position).getName());
        return convertView;
    }

    public void setDatas(List<DrawLibraryInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView img;
        TextView cateName;
    }
}
