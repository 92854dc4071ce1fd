/*
 * Binds a fastjson array of JSON objects to rows that show a name, a note, a post-count label and
 * a circular image. getView reuses a recycled row through the ViewHolder stored in its tag, and
 * inflates and caches a new one otherwise. The image URL is UrlConstants.DOWNLOAD_IMG followed by
 * the object's "img" value. setDatas swaps the array without notifying the list, so the caller
 * must call notifyDataSetChanged afterwards. getItem returns null and getItemId returns 0 for
 * every position, so item-based callbacks get no row data from this adapter.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maalib.R;

import java.security.MessageDigest;

public class CommunityCateAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty array so getCount returns 0 before setDatas is called; if setDatas is
     * given null, getCount still reports 0 rather than throwing.
     */
    private JSONArray datas = new JSONArray();

    public CommunityCateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are looked up once and kept in the tag for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_communitycate, null);
            viewHolder.tvName = convertView.findViewById(R.id.tvName);
            viewHolder.tvNote = convertView.findViewById(R.id.tvNote);
            viewHolder.tvTitlenum = convertView.findViewById(R.id.tvTitlenum);
            viewHolder.ivImg = convertView.findViewById(R.id.ivImg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each element at the position must be a JSON object; getString converts the stored value
        // to text, so numeric fields such as "titlenum" display as well.
        JSONObject jo = datas.getJSONObject(position);
        viewHolder.tvName.setText(jo.getString("name"));
        viewHolder.tvNote.setText(jo.getString("note"));
        // The label is the localized UserPostNum string followed directly by the count, with no
        // separator added here.
        viewHolder.tvTitlenum.setText(context.getResources().getString(R.string.UserPostNum) + jo.getString("titlenum"));

        // Gray placeholder is shown until the image arrives, then it cross-fades in; the circle
        // transform below shapes the loaded bitmap.
        Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + jo.getString("img"))
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .placeholder(R.color.gainsboro)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.ivImg);

        return convertView;
    }

    public JSONArray getDatas() {
        return datas;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvNote;
        TextView tvTitlenum;
        ImageView ivImg;
    }

    /**
     * Glide bitmap transformation that delegates entirely to ImageTool.transformCircle; the
     * context argument is accepted but not stored.
     */
    public class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Ignores the pool and the requested outWidth/outHeight and returns whatever
            // ImageTool.transformCircle builds from the decoded bitmap.
            return ImageTool.transformCircle(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }
}
