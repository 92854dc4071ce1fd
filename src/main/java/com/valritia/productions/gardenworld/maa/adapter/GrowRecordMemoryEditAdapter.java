/*
 * Backs a grid of photo cells for editing a record, driven by an in-memory list of strings.
 * Callers insert at the front with addTofirst, remove by index, or reach the live list through
 * getData. An entry of "0" draws the add-image tile. Any other non-empty entry is decoded through
 * ImageTool at cell size.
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

import java.util.ArrayList;

public class GrowRecordMemoryEditAdapter extends BaseAdapter {
    private ArrayList<String> data;
    private BaseActivity activity;
    /**
     * Usable width, fixed once at construction as the activity width minus 40. For a width of 1080
     * this is 1040, and each cell side is then 1040 / 3 = 346.
     */
    private int width;

    public GrowRecordMemoryEditAdapter(BaseActivity activity) {
        this.activity = activity;
        data = new ArrayList<String>();
        width = activity.getWidth() - 40;
    }

    @Override
    public int getCount() {
        // Counts the list directly; the list is created empty in the constructor and is never
        // replaced, so it is never null.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.add_imgsitem, null);
            vh = new Holder();
            vh.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            vh.tvResTimes = (TextView) convertView.findViewById(R.id.tvResTimes);
            // Square cells with a side of a third of the usable width, set once per inflated view.
            final FrameLayout.LayoutParams imSize = new FrameLayout.LayoutParams(
                    width / 3, width / 3);
            vh.ivPhoto.setLayoutParams(imSize);
            convertView.setTag(vh);
        } else {
            vh = (Holder) convertView.getTag();
        }
        // An empty entry returns the row without binding it, so the row keeps the image it last
        // had.
        if (StringUtils.isEmpty(data.get(position))) {
            return convertView;
        }
        // The count label is hidden in both branches. Only the picture differs: a drawable for
        // "0", otherwise a bitmap decoded from the entry string.
        if (data.get(position).equals("0")) {
            vh.tvResTimes.setVisibility(View.GONE);
            vh.ivPhoto.setImageResource(R.drawable.addimg_new);
        } else {
            vh.tvResTimes.setVisibility(View.GONE);
            // Every size argument is the cell side. The decode runs on the calling thread each
            // time the row is bound.
            vh.ivPhoto.setImageBitmap(ImageTool.decodeSampledBitmapFromResource(data.get(position), width / 3,
                    width / 3, width / 3, width / 3));
        }
        return convertView;
    }

    public ArrayList<String> getData() {
        return data;
    }

    /**
     * Inserts at index 0, shifting every existing entry up by one position. It does not notify the
     * list.
     */
    public void addTofirst(String str) {
        this.data.add(0, str);
    }

    /**
     * Removes by index. A position outside the list throws from ArrayList.remove, and the list is
     * not notified.
     */
    public void removeItem(int position) {
        this.data.remove(position);
    }

    class Holder {
        ImageView ivPhoto;
        TextView tvResTimes;
    }

}
