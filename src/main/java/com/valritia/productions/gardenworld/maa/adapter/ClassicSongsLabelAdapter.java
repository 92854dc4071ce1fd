/*
 * Feeds a grid of text labels, each the "name" value of an Object-valued map. setDataList copies
 * the caller's maps into the adapter's own list and redraws. getView reads that list by position,
 * inflating a cell only when no recycled view is offered and keeping its TextView in a Holder tag.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.ClassicSongsLabelActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取经典儿歌分组信息
 */
public class ClassicSongsLabelAdapter extends BaseAdapter {

    private ClassicSongsLabelActivity context;
    /**
     * Values are Object, but getView casts "name" to String, so a non-string value throws
     * ClassCastException.
     */
    private List<HashMap<String, Object>> dataList;

    public ClassicSongsLabelAdapter(ClassicSongsLabelActivity context){
        this.context = context;
        this.dataList = new ArrayList<HashMap<String, Object>>();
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
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_storylabel, null);
            h = new Holder();
            h.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }

        h.tvLabel.setText((String)dataList.get(position).get("name"));    // 标签名称

        return convertView;
    }

    public List<HashMap<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<HashMap<String, Object>> dataList) {
        // Clearing first means the grid shows only the new labels; the map objects themselves are
        // kept by reference.
        if(this.dataList != null && this.dataList.size() > 0)
            this.dataList.clear();
        for(HashMap<String, Object> map : dataList)
            this.dataList.add(map);
        notifyDataSetChanged();
    }

    class Holder{
        TextView tvLabel;
    }

}
