/*
 * Lists comment notifications for friend-circle posts, one row per entry in a fastjson array set
 * through setDatas. Each entry carries the post id under "exchange" and an "exchangecomment"
 * array. The array's first element fills the avatar, sender name, send time and text. A second
 * element, when present, adds a reply line with colored names. Tapping the detail text opens
 * FriendCircleItemActivity with the post id and the first comment's id.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleItemActivity;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maalib.R;

import java.security.MessageDigest;
import java.util.Date;

public class FriendCircleAboutmeListViewAdapter extends BaseAdapter {

    private Context context;
    private JSONArray datas;

    public FriendCircleAboutmeListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Glide transformation that crops the loaded bitmap into a circle through
     * ImageTool.transformCircle, ignoring the requested output size.
     */
    public class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return ImageTool.transformCircle(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }

    /**
     * A null array and an empty array both count as no rows; otherwise every array element is one
     * row.
     */
    @Override
    public int getCount() {

        if (datas == null) {
            return 0;
        } else if (datas.size() == 0) {
            return 0;
        } else {
            return datas.size();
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

    /**
     * Each entry must have a non-empty "exchangecomment" array, since its first element is read
     * without a check. The post id and the comment id are captured as final locals for the click
     * listener set below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder vh;
        // Inflates list_item_circleaboutme only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_circleaboutme, null);
            vh = new ViewItemHolder();
            vh.ivhead = (ImageView) convertView.findViewById(R.id.ivhead);
            vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            vh.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            vh.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
            vh.tvMaincomment = (TextView) convertView.findViewById(R.id.tvMaincomment);
            convertView.setTag(vh);
        } else {
            vh = (ViewItemHolder) convertView.getTag();
        }
        JSONObject jo = datas.getJSONObject(position);
        final JSONArray jcomment = jo.getJSONArray("exchangecomment");
        final String exchangeid = jo.getString("exchange");
        final String exchangeCommentid = jcomment.getJSONObject(0).getString("id");
        // The avatar path is nested under the first comment's "pubAccount". Any exception along
        // that path leaves img as the empty string, and the row still renders.
        String img = "";
        try {
            img = jcomment.getJSONObject(0).getJSONObject("pubAccount").getString("img");
        } catch (Exception e) {
        }

        Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + img).centerCrop()
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.defult_head)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(vh.ivhead);

        vh.tvName.setText(jcomment.getJSONObject(0).getString("sendername"));
        // sendTime is read as epoch milliseconds and formatted with the CHINA_TIME pattern through
        // DateFormatUtil.
        vh.tvDate.setText(DateFormatUtil.formatDate(new Date(jcomment.getJSONObject(0).getLong("sendTime")),
                CommonEnumConstants.DateFormatEnum.CHINA_TIME));
        vh.tvComment.setText(jcomment.getJSONObject(0).getString("content"));
        // A second comment turns on the reply line. With only one comment the line is hidden, so a
        // recycled row does not keep showing an earlier reply.
        if (jcomment.size() > 1) {
            vh.tvMaincomment.setVisibility(View.VISIBLE);
            // The markers delimit the colored name ranges and are removed after the spans are set
            String rawText = jcomment.getJSONObject(1).getString("sendername") + "回复:cl1.87*&%"
                    + jcomment.getJSONObject(1).getString("receivername") + "::cl1.87*&%"
                    + jcomment.getJSONObject(1).getString("content");
            // Span positions are computed on the raw text, before the markers are removed. With
            // sender Li, receiver Wang and content hi, the first marker starts two characters
            // after Li, so the first span runs from 0 to 2 and covers Li. The second span runs
            // from the first marker to the start of the second marker, so it covers that marker,
            // Wang and the single colon before the second marker.
            SpannableStringBuilder builder = new SpannableStringBuilder(rawText);
            builder.setSpan(new ForegroundColorSpan(0xff104e8b), 0, rawText.indexOf(":cl1.87*&%") - 2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xff104e8b), rawText.indexOf(":cl1.87*&%"),
                    rawText.lastIndexOf(":cl1.87*&%"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Each replace deletes the ten marker characters at the first remaining occurrence,
            // and the spans shrink with the text. The second call finds the other marker because
            // the first one is already gone. Both calls return the same builder. For the example
            // above, the result is Li, the two reply characters, then Wang:hi, with Li and Wang:
            // colored.
            SpannableStringBuilder builder1=builder.replace(builder.toString().indexOf(":cl1.87*&%"),
                    builder.toString().indexOf(":cl1.87*&%")+10,"");
            SpannableStringBuilder builder2=builder1.replace(builder1.toString().indexOf(":cl1.87*&%"),
                    builder1.toString().indexOf(":cl1.87*&%")+10,"");
            vh.tvMaincomment.setText(builder2);
        } else {
            vh.tvMaincomment.setVisibility(View.GONE);
        }
        // Set on every bind, so a recycled row opens the post of the entry it now shows.
        vh.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendCircleItemActivity.class);
                intent.putExtra("exchange_id", exchangeid);
                intent.putExtra("exchange_comment_id", exchangeCommentid);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewItemHolder {
        ImageView ivhead;
        TextView tvName;
        TextView tvDate;
        TextView tvComment;
        TextView tvMaincomment;
        TextView tvDetail;
        TextView tvCopy;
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
