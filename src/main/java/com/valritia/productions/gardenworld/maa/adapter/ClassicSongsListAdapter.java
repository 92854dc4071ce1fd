/*
 * Feeds a list of song entries, each an Object-valued map read for "img", "name", "createtime",
 * "number", "author", "type", "ages" and "playtimes". The constructor takes the image loader from
 * the owning activity and builds shared display options, and setDataList copies the caller's maps
 * into the adapter's own list and redraws. getView fills a recycled or newly inflated row whose
 * eight child views are cached in a Holder tag. Most captions are built by joining strings from
 * StringUtils.getText with map values.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.ClassicSongsListActivity;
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
 * 经典儿歌列表适配器
 *
 */
public class ClassicSongsListAdapter extends BaseAdapter{
    private List<HashMap<String, Object>> dataList;
    private ClassicSongsListActivity activity;
    /**
     * The annotation silences the lint warning about a locale-free SimpleDateFormat. Its format
     * accepts a Date or a Number of milliseconds and throws IllegalArgumentException for other
     * types, such as a String.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ClassicSongsListAdapter(ClassicSongsListActivity activity){
        this.activity = activity;
        this.dataList = new ArrayList<HashMap<String, Object>>();
        this.imageLoader = activity.getImageLoader();
        // Same options as the group adapter: placeholders while loading or for an empty address,
        // an error image on failure, memory and disk caching, and subsampled RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting)
                .showImageForEmptyUri(R.drawable.defaulting)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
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
        // Child lookups happen once per inflated row; a recycled view brings its Holder back
        // through the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_classicsongslist, null);
            h = new Holder();
            h.imgStory = (ImageView) convertView.findViewById(R.id.imgStory);
            h.tvStoryname = (TextView) convertView.findViewById(R.id.tvStoryname);
            h.tvUpdatetime = (TextView) convertView.findViewById(R.id.tvUpdatetime);
            h.tvSets = (TextView) convertView.findViewById(R.id.tvSets);
            h.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
            h.tvWatchAge = (TextView) convertView.findViewById(R.id.tvWatchAge);
            h.tvWatchtimes = (TextView) convertView.findViewById(R.id.tvWatchtimes);
            h.imgType = (ImageView) convertView.findViewById(R.id.imgType);
            convertView.setTag(h);
        }
        else{
            // Every field below is set on every call because a recycled row still shows the
            // previous item. A null "createtime" blanks the date. A "type" equal to "sp" picks the
            // video icon and any other value the music icon, while a missing "type" throws
            // NullPointerException. Map values are joined as text, so "number" 12 yields the whole
            // string, then "12", then the collection string, and a null value shows as "null".
            h = (Holder) convertView.getTag();
        }
        // 儿歌图片
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + dataList.get(position).get("img"), h.imgStory, options);

        // 儿歌名
        h.tvStoryname.setText((String)dataList.get(position).get("name"));    //儿歌名

        // 更新时间
        if(dataList.get(position).get("createtime") == null)
            h.tvUpdatetime.setText("");
        else
            h.tvUpdatetime.setText(StringUtils.getText(activity, R.string.updateon) + ":" + dateFormat.format(dataList.get(position).get("createtime")));

        // 集数
        h.tvSets.setText(StringUtils.getText(activity, R.string.whole) + dataList.get(position).get("number") + StringUtils.getText(activity, R.string.collection));
        // 作者
        if(StringUtils.isEmpty((String)dataList.get(position).get("author"))){
            // When StringUtils.isEmpty reports the author empty, the line is hidden instead of
            // showing the label alone.
            h.tvAuthor.setVisibility(View.GONE);
        }
        else{
            // Visibility is reset because a recycled row may have been hidden for an earlier
            // author-less item.
            h.tvAuthor.setVisibility(View.VISIBLE);
            h.tvAuthor.setText(StringUtils.getText(activity, R.string.author) + (String)dataList.get(position).get("author"));
        }
        // 儿歌类型
        if(dataList.get(position).get("type").equals("sp"))
            h.imgType.setImageResource(R.drawable.story_video);
        else
            h.imgType.setImageResource(R.drawable.story_music);
        // 适合观看的年龄
        h.tvWatchAge.setText(StringUtils.getText(activity, R.string.fit) + dataList.get(position).get("ages") + StringUtils.getText(activity, R.string.oldwatch));
        // 已经观看的次数
        h.tvWatchtimes.setText(dataList.get(position).get("playtimes") + StringUtils.getText(activity, R.string.secondplay));

        return convertView;
    }

    public List<HashMap<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<HashMap<String, Object>> dataList) {
        // Clearing before copying replaces rather than appends; the map objects are kept by
        // reference.
        if(this.dataList != null && this.dataList.size() > 0)
            this.dataList.clear();
        for(HashMap<String, Object> map : dataList)
            this.dataList.add(map);
        notifyDataSetChanged();
    }

    class Holder{
        ImageView imgStory;
        TextView tvStoryname;
        TextView tvUpdatetime;
        TextView tvSets;
        TextView tvAuthor;
        TextView tvWatchAge;
        TextView tvWatchtimes;
        ImageView imgType;

    }
}
