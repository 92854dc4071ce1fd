/*
 * Backs a grid of record attachments held as strings. Each string is drawn as a square cell: a
 * microphone icon with a duration for an mp3 entry, an add-image button for the entry "0", or a
 * decoded photo for anything else. Callers change the list through addTofirst, removeItem or the
 * live list returned by getData. None of these calls notifyDataSetChanged, so the caller must do
 * so after a change.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class GrowRecordPhotoAddAdapter extends BaseAdapter {

    private int width;

    private BaseActivity activity;

    private ArrayList<String> data;

    public GrowRecordPhotoAddAdapter(BaseActivity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        // Cells are square with side width / 3; for example getWidth() 1080 gives width 1040 and a
        // side of 346 px after integer division.
        width = activity.getWidth() - 40;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.add_imgsitem, null);
            holder = new Holder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.tvResTimes = (TextView) convertView.findViewById(R.id.tvResTimes);
            // Layout params are set only when a view is first inflated; recycled views keep the
            // size set here.
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width / 3,
                    width / 3);
            holder.ivPhoto.setLayoutParams(p);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();
        // An entry that StringUtils.isEmpty reports empty returns the view unbound, so a recycled
        // view keeps the image and text it last showed.
        if(StringUtils.isEmpty(data.get(position))){
            return convertView;
        }
        // Splitting on a literal dot and checking the last piece treats an entry as audio only
        // when its text after the final '.' is exactly mp3.
        String [] splits = data.get(position).split("[.]");
        if(splits != null && splits.length > 0 && splits[splits.length - 1].equals("mp3")){
            holder.tvResTimes.setVisibility(View.VISIBLE);
            // audio entries carry their duration in milliseconds between two '@' markers
            Long time = Long.parseLong(data.get(position).substring(data.get(position).indexOf("@") + 1,
                    data.get(position).lastIndexOf("@")));
            Calendar cd = Calendar.getInstance();
            cd.setTimeInMillis(time);
            // UTC formatting lets the millisecond count print as a duration with no local
            // time-zone offset: 125000 ms falls under one hour and shows 02:05, 3725000 ms shows
            // 01:02:05, and 86400000 or more shows >24h.
            if(time >= 60*60*1000 && time < 60*60*1000*24){
                holder.tvResTimes.setText(utcFormat("HH:mm:ss").format(cd.getTime()));
            }else if(time < 60*60*1000){
                holder.tvResTimes.setText(utcFormat("mm:ss").format(cd.getTime()));
            }else{
                holder.tvResTimes.setText(">24h");
            }
            holder.ivPhoto.setImageResource(R.drawable.microphone_white);
        } else if (data.get(position).equals("0")) {
            holder.tvResTimes.setVisibility(View.GONE);
            holder.ivPhoto.setImageResource(R.drawable.addimg_new);
        } else {
            holder.tvResTimes.setVisibility(View.GONE);
            holder.ivPhoto.setImageBitmap(ImageTool.decodeSampledBitmapFromResource(
                    data.get(position), width / 3, width / 3, width / 3,
                    width / 3));
        }
        return convertView;
    }

    public ArrayList<String> getData() {
        return data;
    }

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }


    /**
     * Inserts at index 0, so every existing entry shifts up by one position.
     */
    public void addTofirst(String str) {
        this.data.add(0, str);
    }

    public void removeItem(int position) {
        this.data.remove(position);
    }

    class Holder {
        ImageView ivPhoto;
        TextView tvResTimes;
    }
}
