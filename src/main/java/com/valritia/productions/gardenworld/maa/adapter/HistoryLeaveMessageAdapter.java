/*
 * Feeds a RecyclerView of past leave messages, where each item is a map of strings read by the
 * keys childName, content and time. Views are found once in VH and rebound in onBindViewHolder.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;
import java.util.Map;

public class HistoryLeaveMessageAdapter extends RecyclerView.Adapter<HistoryLeaveMessageAdapter.VH>{
    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, String>> datas;
    /**
     * The list is kept as given and must not be null, since getItemCount calls size() on it.
     */
    public HistoryLeaveMessageAdapter(Context context, List<Map<String, String>> datas){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it; RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.item_history_msg, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A key missing from the map yields null from get, which is passed on to setText.
        Map<String, String> map = datas.get(position);
            holder.name.setText(map.get("childName"));
            holder.content.setText(map.get("content"));
            holder.time.setText(map.get("time"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class VH extends RecyclerView.ViewHolder { private TextView name;
        private TextView content;
        private TextView time;

        public VH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name_msg);
            content = (TextView) itemView.findViewById(R.id.content_msg);
            time = (TextView) itemView.findViewById(R.id.time_msg);
        }
    }

}
