/*
 * Feeds a ListView with story entries, each a HashMap keyed by strings such as state, amt, img,
 * name, createtime, number, author, type, ages and playtimes. setDataList copies the caller's maps
 * into an internal list and calls notifyDataSetChanged, after which getCount and getView read from
 * that list. getView inflates list_item_storylist once per new row, caches its views in a Holder
 * stored as the row's tag, and rewrites every field on each bind so a reused row never keeps
 * values from an earlier entry. Cover images are loaded with Glide from UrlConstants.DOWNLOAD_IMG
 * followed by the entry's img value.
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

public class ChildrenBecomingListAdapter extends BaseAdapter {

    /**
     * Hosting activity, used as the Context for inflating, for resources and for Glide, and the
     * source of the ImageLoader.
     */
    private BaseActivity activity;
    /**
     * Created empty in the constructor and changed here only through setDataList, which references
     * the caller's maps but never keeps the caller's list itself.
     */
    private List<HashMap<String, Object>> dataList;
    private ImageLoader imageLoader;
    /**
     * Display settings for imageLoader, built once in the constructor.
     */
    private DisplayImageOptions options;
    /**
     * Formats createtime as a four-digit year, a two-digit month and a two-digit day joined by
     * hyphens.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ChildrenBecomingListAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        this.dataList = new ArrayList<HashMap<String, Object>>();
        this.imageLoader = activity.getImageLoader();
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting) // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.defaulting) // image连接地址为空时
                .showImageOnFail(R.drawable.ic_error) // image加载失败
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();// 构建完成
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up once and kept in a Holder on the tag; reused rows skip the
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_storylist, null);
            holder = new Holder();
            holder.imgStory = (ImageView) convertView.findViewById(R.id.imgStory);
            holder.tvStoryname = (TextView) convertView.findViewById(R.id.tvStoryname);
            holder.tvUpdatetime = (TextView) convertView.findViewById(R.id.tvUpdatetime);
            holder.tvSets = (TextView) convertView.findViewById(R.id.tvSets);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.tvWatchAge = (TextView) convertView.findViewById(R.id.tvWatchAge);
            holder.tvWatchtimes = (TextView) convertView.findViewById(R.id.tvWatchtimes);
            holder.imgType = (ImageView) convertView.findViewById(R.id.imgType);
            holder.tv_state = convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // state must be an Integer or the cast fails; 1 shows the free-watch label in green, and
        // any other value shows the pay label in red followed by a colon, amt and the element
        // label, so amt 5 yields the pay text, a colon, 5, then the element text.
        if(1 == (int)dataList.get(position).get("state")){
            ColorStateList start = activity.getResources().getColorStateList(R.color.green);
            if (start!=null){
                holder.tv_state.setTextColor(start);
                holder.tv_state.setText(StringUtils.getText(activity,R.string.freewatch));
            }
        }else {
            ColorStateList start = activity.getResources().getColorStateList(R.color.red);
            if (start!=null){
                holder.tv_state.setTextColor(start);
                holder.tv_state.setText(StringUtils.getText(activity,R.string.needpay)+":"+dataList.get(position).get("amt")+StringUtils.getText(activity,R.string.element));
            }
        }
        // Glide cancels any earlier request on the same ImageView, so a reused row does not end up
        // with the previous entry's cover; white shows until the image arrives, and then the image
        // cross-fades in.
        Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + dataList.get(position).get("img")).placeholder(R.color.white)
                .transition(DrawableTransitionOptions.withCrossFade()).into(holder.imgStory);
        holder.tvStoryname.setText((String) dataList.get(position).get("name"));

        // A missing createtime clears the text so a reused row does not keep an old date;
        // otherwise the value must be a Date or a Number, the types DateFormat.format accepts.
        if (dataList.get(position).get("createtime") == null) {
            holder.tvUpdatetime.setText("");
        } else {
            holder.tvUpdatetime.setText(StringUtils.getText(activity,R.string.updateon) + ":" + dateFormat.format(dataList.get(position).get("createtime")));
        }
        // String concatenation turns a missing number into the text null, and the same holds for
        // ages and playtimes below.
        holder.tvSets.setText(StringUtils.getText(activity,R.string.whole) + dataList.get(position).get("number") + StringUtils.getText(activity,R.string.collection));
        // The else branch sets VISIBLE again because a reused row may have been hidden for an
        // earlier entry that had no author.
        if (StringUtils.isEmpty((String) dataList.get(position).get("author"))) {
            holder.tvAuthor.setVisibility(View.GONE);
        } else {
            holder.tvAuthor.setVisibility(View.VISIBLE);
            holder.tvAuthor.setText(StringUtils.getText(activity,R.string.author) + ":" + (String) dataList.get(position).get("author"));
        }

        // type must be present because equals is called on it; sp picks the video icon and any
        // other value picks the music icon.
        if (dataList.get(position).get("type").equals("sp")) {
            holder.imgType.setImageResource(R.drawable.story_video);
        } else {
            holder.imgType.setImageResource(R.drawable.story_music);
        }
        holder.tvWatchAge.setText(StringUtils.getText(activity,R.string.fit) + dataList.get(position).get("ages") + StringUtils.getText(activity,R.string.oldwatch));
        holder.tvWatchtimes.setText(dataList.get(position).get("playtimes") + StringUtils.getText(activity,R.string.secondplay));
        return convertView;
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
        TextView  tv_state;
    }

    /**
     * Returns the internal list itself, so changes made through it alter what the adapter serves;
     * call notifyDataSetChanged afterwards to refresh the list.
     */
    public List<HashMap<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Replaces the contents: old entries are cleared, each map of the argument is appended in
     * order, then observers are notified. The argument must not be the list returned by
     * getDataList, because that list is cleared before the loop reads it and would end up empty; a
     * null argument throws at the loop.
     */
    public void setDataList(List<HashMap<String, Object>> dataList) {
        if (this.dataList != null && this.dataList.size() > 0) {
            this.dataList.clear();
        }
        for (HashMap<String, Object> item : dataList) {
            this.dataList.add(item);
        }
        notifyDataSetChanged();
    }
}
