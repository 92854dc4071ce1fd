/*
 * Lists the episodes of one story in a ListView, each row showing a name, a duration and a player
 * icon. The media type is fixed at construction, so every row shows the same icon: sp gives the
 * video icon and anything else gives the music icon. Rows reuse a Holder stored on the view tag,
 * and setDataList either replaces or extends the internal list before notifying the view.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.ChildrenBecominginfoActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildrenBecominginfoSetsAdapter extends BaseAdapter {

    private ChildrenBecominginfoActivity context;
    private List<HashMap<String, Object>> dataList;
    private String type;

    public ChildrenBecominginfoSetsAdapter(ChildrenBecominginfoActivity context, String type) {
        super();
        this.context = context;
        this.dataList = new ArrayList<HashMap<String, Object>>();
        // type must be non-null because getView calls equals on it for every row.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_storysets, null);
            holder = new Holder();
            holder.tvSetsname = (TextView) convertView.findViewById(R.id.tvSetsname);
            holder.tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
            holder.imgPlayer = (ImageView) convertView.findViewById(R.id.imgPlayer);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (type.equals("sp")) {
            holder.imgPlayer.setImageResource(R.drawable.story_video);
        } else {
            holder.imgPlayer.setImageResource(R.drawable.story_music);
        }
        // name and duration must be Strings or null, since any other type fails the cast.
        holder.tvSetsname.setText((String) dataList.get(position).get("name"));
        holder.tvDuration.setText((String) dataList.get(position).get("duration"));
        return convertView;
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
     * With clear true the old rows are removed first; with clear false the new maps are appended,
     * so 10 rows plus a page of 5 gives a count of 15. Maps are copied one by one into the
     * adapter's own list, so later changes to the caller's list do not affect it.
     */
    public void setDataList(List<HashMap<String, Object>> dataList, boolean clear) {
        if (this.dataList != null && this.dataList.size() > 0 && clear) {
            this.dataList.clear();
        }
        for (HashMap<String, Object> item : dataList) {
            this.dataList.add(item);
        }
        notifyDataSetChanged();
    }
}
