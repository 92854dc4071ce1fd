/*
 * Lists the episodes of one story, each row a map with name and duration strings plus an icon
 * chosen from the type given at construction. setDataList either replaces or extends the rows
 * depending on its flag, then notifies the view. getView binds rows through a Holder cached on the
 * recycled row.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.StoryinfoActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件名：StoryinfoSetsAdapter
 * 功    能：故事详情集列表
 *
 */
public class StoryinfoSetsAdapter extends BaseAdapter {

    private List<HashMap<String, Object>> dataList;
    private StoryinfoActivity context;
    /**
     * Fixed for the adapter's life: sp gives every row the video icon and any other value the
     * music icon. It must be non-null because getView calls equals on it.
     */
    private String type;

    public StoryinfoSetsAdapter(StoryinfoActivity context, String type) {
        this.context = context;
        dataList = new ArrayList<HashMap<String, Object>>();
        this.type = type;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view = convertView;
        // Inflates a row only when none is offered for reuse, storing its three child views in a
        // Holder tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_storysets, null);
            holder = new Holder();
            holder.tvSetsname = (TextView) view.findViewById(R.id.tvSetsname);
            holder.tvDuration = (TextView) view.findViewById(R.id.tvDuration);
            holder.imgPlayer = (ImageView) view.findViewById(R.id.imgPlayer);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        if (type.equals("sp")) {
            holder.imgPlayer.setImageResource(R.drawable.story_video);
        } else {
            holder.imgPlayer.setImageResource(R.drawable.story_music);
        }
        // Both values are cast to String, so a non-String value throws ClassCastException, while a
        // null value leaves the TextView empty.
        holder.tvSetsname.setText((String) dataList.get(position).get("name"));
        holder.tvDuration.setText((String) dataList.get(position).get("duration"));
        return view;
    }

    class Holder {
        TextView tvSetsname;
        TextView tvDuration;
        ImageView imgPlayer;
    }

    public List<HashMap<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * When delete is true, the existing rows are cleared first, so data replaces them. When it is
     * false, data is appended after them: 10 rows plus a data list of 10 gives 20. data must be
     * non-null.
     */
    public void setDataList(List<HashMap<String, Object>> data, boolean delete) {
        if (dataList != null && dataList.size() > 0 && delete)
            dataList.clear();

        for (HashMap<String, Object> da : data) {
            dataList.add(da);
        }
        notifyDataSetChanged();
    }
}
