/*
 * Feeds a comment list whose first row is a post header (author, date, text, comment and like
 * counts) and whose later rows each show one comment. getCount adds one header row to the size of
 * the datas array. getView chooses which section of the shared row layout to show by position.
 * Every row is filled with fixed text rather than values from datas.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maalib.R;

public class VideotapeShowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null, in which case getCount reports only the header row.
     */
    private JSONArray datas;

    public VideotapeShowAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (datas != null) {
            // One header row plus one row per array element; e.g. 3 elements give 4 rows.
            return 1 + datas.size();
        } else {
            return 1;
        }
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
        ViewItemHolder holder;

        // Rows are inflated once and then reused; the holder with every child view is kept in the
        // tag so later binds skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_comment, null);
            holder = new ViewItemHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvComment = (TextView) convertView
                    .findViewById(R.id.tvComment);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.ivUserHead = (ImageView) convertView
                    .findViewById(R.id.ivUserHead);
            holder.tvDate2 = (TextView) convertView.findViewById(R.id.tvDate2);
            holder.tvUserName = (TextView) convertView
                    .findViewById(R.id.tvUserName);
            holder.llTop = (LinearLayout) convertView.findViewById(R.id.llTop);
            holder.llItem = (LinearLayout) convertView
                    .findViewById(R.id.llItem);
            holder.tvCommentTimes = (TextView) convertView
                    .findViewById(R.id.tvCommentTimes);
            holder.tvAgree = (TextView) convertView.findViewById(R.id.tvAgree);
            holder.ivAgree = (ImageView) convertView
                    .findViewById(R.id.ivAgree);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }
        // 首行：内容及评论、点赞按钮
        if (position == 0) {
            holder.llTop.setVisibility(View.VISIBLE);
            holder.llItem.setVisibility(View.GONE);
            holder.tvDate2.setText("2016-06-17 12:12:00");
            holder.tvUserName.setText("张三");
            holder.tvContent.setText("看看我的小拍秀");
            holder.tvCommentTimes.setText("评论(" + 0 + ")");
            holder.tvAgree.setText("点赞(" + 0 + ")");
            holder.tvCommentTimes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            holder.tvAgree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // Every comment row shows the same name and text, with a placeholder date label.
            holder.llTop.setVisibility(View.GONE);
            holder.llItem.setVisibility(View.VISIBLE);

            holder.tvName.setText("小王: ");
            holder.tvComment.setText("拍的不错");
            holder.tvDate.setText("不详" + " " + "--:--");
        }
        return convertView;
    }

    class ViewItemHolder {
        ImageView ivUserHead, ivAgree;
        TextView tvName, tvComment, tvDate, tvDate2, tvUserName, tvContent, tvCommentTimes, tvAgree;
        LinearLayout llTop, llItem;
    }
}
