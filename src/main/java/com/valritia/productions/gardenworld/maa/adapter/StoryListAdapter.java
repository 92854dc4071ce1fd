/*
 * Binds a list of story maps to rows of the story list layout. Callers fill the rows through
 * setDataList, which replaces the contents and notifies the view. getView then reads each row's
 * map by key (state, amt, img, name, createtime, number, author, type, ages, playtimes) and writes
 * localized text, colours and icons into a Holder cached on the recycled row view. The cover is
 * fetched with Glide from UrlConstants.DOWNLOAD_IMG plus the row's img value, and the activity
 * supplies resources, strings and the image loader.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件名：StoryListAdapter
 * 功    能：故事列表适配器
 *
 */
public class StoryListAdapter extends BaseAdapter {

    /**
     * Rows as key-value maps; getCount, getItem and getView all index into this list, so its size
     * is the row count.
     */
    private List<HashMap<String, Object>> dataList;
    private BaseActivity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public StoryListAdapter(BaseActivity activity) {
        this.activity = activity;
        dataList = new ArrayList<HashMap<String, Object>>();
        imageLoader = activity.getImageLoader();
        // Loader display options: the defaulting drawable while loading and for an empty URI,
        // ic_error on failure, memory and disk caching, EXIF orientation applied, integer-factor
        // downsampling and RGB_565 bitmaps at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting)
                .showImageForEmptyUri(R.drawable.defaulting)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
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
        // Every row reports id 0, so callers get no distinct row id from this adapter.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view = convertView;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a Holder tag; later binds of that row then skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_storylist, null);
            holder = new Holder();
            holder.imgStory = (ImageView) view.findViewById(R.id.imgStory);
            holder.tvStoryname = (TextView) view.findViewById(R.id.tvStoryname);
            holder.tvUpdatetime = (TextView) view.findViewById(R.id.tvUpdatetime);
            holder.tvSets = (TextView) view.findViewById(R.id.tvSets);
            holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
            holder.tvWatchAge = (TextView) view.findViewById(R.id.tvWatchAge);
            holder.tvWatchtimes = (TextView) view.findViewById(R.id.tvWatchtimes);
            holder.imgType = (ImageView) view.findViewById(R.id.imgType);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // state must hold an Integer because the cast unboxes it: a missing key throws
        // NullPointerException and any other type throws ClassCastException. 1 shows the green
        // free label; any other value shows the red paid label with amt placed between the needpay
        // and element strings.
        if (1 == ((int) dataList.get(position).get("state"))) {
            //免费看
            ColorStateList colors = activity.getResources().getColorStateList(R.color.green);
            if (colors != null) {
                holder.tv_state.setTextColor(colors);
                holder.tv_state.setText(StringUtils.getText(activity,R.string.freewatch));
            }
        } else {
            //需付费
            ColorStateList colors = activity.getResources().getColorStateList(R.color.red);
            if (colors != null) {
                holder.tv_state.setTextColor(colors);
                holder.tv_state.setText(StringUtils.getText(activity,R.string.needpay) + ":" + dataList.get(position).get("amt") + StringUtils.getText(activity,R.string.element));
            }
        }

        // Glide ties the request to the activity's lifecycle and replaces any request still
        // pending on this recycled ImageView. The white placeholder shows until the cross-fade,
        // and a null img value is concatenated as the text null.
        Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + dataList.get(position).get("img")).placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imgStory);
        holder.tvStoryname.setText((String) dataList.get(position).get("name"));
        // The text is cleared explicitly so a recycled row does not keep the previous row's date.
        // createtime goes to DateFormat.format, which accepts a Date or a Number of epoch
        // milliseconds and throws IllegalArgumentException for other types.
        if (dataList.get(position).get("createtime") == null) {
            holder.tvUpdatetime.setText("");
        } else {
            holder.tvUpdatetime.setText(StringUtils.getText(activity,R.string.updateon) + ":" + dateFormat.format(dataList.get(position).get("createtime")));
        }

        holder.tvSets.setText(StringUtils.getText(activity,R.string.whole) + dataList.get(position).get("number") + StringUtils.getText(activity,R.string.collection));
        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier row that had no author.
        if (StringUtils.isEmpty((String) dataList.get(position).get("author"))) {
            holder.tvAuthor.setVisibility(View.GONE);
        } else {
            holder.tvAuthor.setVisibility(View.VISIBLE);
            holder.tvAuthor.setText(StringUtils.getText(activity,R.string.author) + ":" + (String) dataList.get(position).get("author"));
        }
        // type must be non-null because equals is called on it; sp selects the video icon and
        // every other value the music icon.
        if (dataList.get(position).get("type").equals("sp")) {
            holder.imgType.setImageResource(R.drawable.story_video);
        } else {
            holder.imgType.setImageResource(R.drawable.story_music);
        }
        holder.tvWatchAge.setText(StringUtils.getText(activity,R.string.fit) + dataList.get(position).get("ages") + StringUtils.getText(activity,R.string.oldwatch));
        holder.tvWatchtimes.setText(dataList.get(position).get("playtimes") + StringUtils.getText(activity,R.string.secondplay));
        return view;
    }

    class Holder {
        ImageView imgStory;
        TextView tvStoryname;
        TextView tvUpdatetime;
        TextView tvSets;
        TextView tvAuthor;
        TextView tvWatchAge;
        TextView tvWatchtimes;
        ImageView imgType;
        TextView tv_state;
    }

    /**
     * Instance field initializers run at construction, so this formatter is ready before the first
     * getView even though it is declared below it. The pattern gives a zero-padded year-month-day.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Returns the live list; edits made through it are not shown until notifyDataSetChanged is
     * called.
     */
    public List<HashMap<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Clears any existing rows, appends each map reference from data in order, then notifies the
     * list so visible rows rebind. data must be non-null, and an empty data list leaves the
     * adapter empty.
     */
    public void setDataList(List<HashMap<String, Object>> data) {
        if (dataList != null && dataList.size() > 0)
            dataList.clear();

        for (HashMap<String, Object> da : data) {
            dataList.add(da);
        }
        notifyDataSetChanged();
    }
}
