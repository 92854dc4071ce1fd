/*
 * Feeds a grid of attachment tiles from a list of strings. "0" draws the add-image tile. Names
 * ending in "mp3" draw a microphone with the recording length taken from between the first and
 * last "@". Any other string is loaded as a picture through Glide and gets a close button that
 * removes it. Tiles are square, with a side of 23% of the screen width, worked out once in the
 * constructor.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class AddImgsAdapter extends BaseAdapter {

    /**
     * Entry meanings: empty draws nothing new, "0" is the add tile, a name ending in mp3 is a
     * recording, and anything else is an image source for Glide.
     */
    private ArrayList<String> data;
    private BaseActivity activity;
    /**
     * Square tile side in pixels, applied to each newly inflated photo view.
     */
    private int width;

    public AddImgsAdapter(BaseActivity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        getWidthAndHeight(activity);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.add_imgsitem,
                    null);
            h = new Holder();
            h.ivPhoto = (ImageView) convertView
                    .findViewById(R.id.ivPhoto);
            h.close = (ImageView) convertView.findViewById(R.id.close);
            h.tvResTimes = (TextView) convertView.findViewById(R.id.tvResTimes);
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(width, width);
            h.ivPhoto.setLayoutParams(ll);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        // The close button is hidden first because rows are reused; only image rows show it again.
        h.close.setVisibility(View.GONE);
        if (StringUtils.isEmpty(data.get(position))) {
            return convertView;
        }
        if (data.get(position).equals("0")) {
            h.tvResTimes.setVisibility(View.GONE);
            Glide.with(activity).load(R.drawable.addimg_new)
                    .centerCrop()
                    .placeholder(R.drawable.addimg_new)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(h.ivPhoto);
        } else {
            // Splits on a literal dot, so the check looks at the text after the last dot and is
            // case-sensitive.
            String changedImgs[] = data.get(position).split("[.]");
            if ((changedImgs != null) && (changedImgs.length > 0)
                    && changedImgs[changedImgs.length - 1].equals("mp3")) {
                h.tvResTimes.setVisibility(View.VISIBLE);
                // 录音时长写在文件名的两个@之间
                Long resTime = Long.parseLong(data.get(position).substring(data.get(position).indexOf("@") + 1,
                        data.get(position).lastIndexOf("@")));
                Calendar sDate = Calendar.getInstance();
                sDate.setTimeInMillis(resTime);
                // Formatting in UTC turns the millisecond count into a plain duration. 65000 gives
                // "01:05", 3,723,000 gives "01:02:03", and 24 hours or more shows ">24h".
                if (resTime >= (60 * 60 * 1000) && (resTime < (24 * 60 * 60 * 1000))) {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    h.tvResTimes.setText(formatter.format(sDate.getTime()));
                } else if (resTime < (60 * 60 * 1000)) {
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    h.tvResTimes.setText(formatter.format(sDate.getTime()));
                } else {
                    h.tvResTimes.setText(">24h");
                }
                h.ivPhoto.setImageResource(R.drawable.microphone_white);
            } else {
                h.tvResTimes.setVisibility(View.GONE);
                Glide.with(activity).load(data.get(position))
                        .centerCrop()
                        .placeholder(R.color.gainsboro)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(h.ivPhoto);
                h.close.setVisibility(View.VISIBLE);
                // The position is captured at bind time; after removal, notifyDataSetChanged
                // rebinds every row, so the remaining tiles get fresh positions.
                h.close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        removeItem(position);
                        notifyDataSetChanged();

                    }
                });
            }
        }
        return convertView;
    }

    class Holder {
        ImageView ivPhoto;
        ImageView close;
        TextView tvResTimes;
    }

    /**
     * Returns the live list, so callers see and change the adapter's own data.
     */
    public ArrayList<String> getData() {
        return data;
    }

    /**
     * Inserts at the front without notifying the view; a redraw needs a separate
     * notifyDataSetChanged call.
     */
    public void addTofirst(String s) {
        data.add(0, s);
    }

    /**
     * Removes by index and does not notify; the close button's handler notifies right after
     * calling it.
     */
    public void removeItem(int position) {
        data.remove(position);
    }

    /**
     * 按屏幕宽度的23%计算图片边长
     *
     * @param activity
     */
    public void getWidthAndHeight(BaseActivity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // For example, a 1080-pixel-wide screen gives 1080 × 0.23 = 248.4, which truncates to 248.
        width = (int) (outMetrics.widthPixels * 0.23);
    }

}
