/*
 * Binds entries from a fastjson array to rows with an image, title, update time and read count.
 * Each text field is either set or cleared depending on whether its key is present. Images go
 * through the Universal Image Loader instance passed in, using display options built once in the
 * constructor.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

public class GardenFragmentAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    /**
     * One formatter, shared by every row, renders updateTime as year-month-day followed by 24-hour
     * time to the second.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private JSONArray datas = null;
    protected DisplayImageOptions options;

    public GardenFragmentAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        // Shows defaulting while loading and caches images both in memory and on disk.
        // considerExifParams makes the loader honor the image's EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        // A null array gives no rows, which keeps getView from being called before setDatas.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_infomation, null);
            vh = new Holder();
            vh.ivMain = (ImageView) convertView.findViewById(R.id.img_consult);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.topic_name);
            vh.tvreadnum = (TextView) convertView.findViewById(R.id.tvreadnum);
            convertView.setTag(vh);
        } else {
            vh = (Holder) convertView.getTag();
        }
        // Each field is written from the entry when its key is present, and cleared otherwise.
        JSONObject jo = datas.getJSONObject(position);
        if (jo.containsKey("readnum")) {
            // getIntValue converts the stored value to an int before the fixed suffix is appended.
            vh.tvreadnum.setText(jo.getIntValue("readnum") + "阅读");
        } else {
            vh.tvreadnum.setText("");
        }
        if (jo.containsKey("updateTime")) {
            // getDate converts the stored value to a Date, which the shared formatter then
            // renders.
            vh.tvDate.setText(dateFormat.format(jo.getDate("updateTime")));
        } else {
            vh.tvDate.setText("");
        }
        if (jo.containsKey("title")) {
            vh.tvTitle.setText(jo.getString("title"));
        } else {
            vh.tvTitle.setText("");
        }
        if (jo.containsKey("img")) {
            // The image path from the entry is appended to DOWNLOAD_IMG.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + jo.getString("img"), vh.ivMain, options);
        } else {
            // Without an "img" key, any pending load for the view's previous row is cancelled
            // first, so it cannot overwrite the default image set on the next line.
            imageLoader.cancelDisplayTask(vh.ivMain);
            vh.ivMain.setImageResource(R.drawable.defaulting);
        }
        return convertView;
    }

    class Holder {
        ImageView ivMain;
        TextView tvTitle;
        TextView tvDate;
        TextView tvreadnum;
    }

    public JSONArray getDatas() {
        return datas;
    }

    /**
     * Stores the array by reference without notifying the list, so the caller must refresh the
     * view.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
    }
}
