/*
 * Renders one story row from a map of mixed values: cover image, name, creation date, episode
 * count, optional author, media-type icon, suitable age and play count. Text pieces come from
 * StringUtils.getText with string resources and are joined with the raw map values. setDataList
 * replaces the rows and notifies the list. The row layout and image options match the category
 * adapter, except that the image size is left to the layout.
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
import com.valritia.productions.gardenworld.maa.ui.BedtimeStoriesListActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BedtimeStoriesListAdapter extends BaseAdapter {

	private BedtimeStoriesListActivity activity;
	private List<HashMap<String, Object>> dataList;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public BedtimeStoriesListAdapter(BedtimeStoriesListActivity activity) {
		this.activity = activity;
		this.dataList = new ArrayList<HashMap<String, Object>>();
		this.imageLoader = activity.getImageLoader();
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaulting)
				.showImageForEmptyUri(R.drawable.defaulting).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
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
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_classicsongslist, null);
			holder = new Holder();
			holder.imgStory = (ImageView) convertView.findViewById(R.id.imgStory);
			holder.tvStoryname = (TextView) convertView.findViewById(R.id.tvStoryname);
			holder.tvUpdatetime = (TextView) convertView.findViewById(R.id.tvUpdatetime);
			holder.tvSets = (TextView) convertView.findViewById(R.id.tvSets);
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
			holder.tvWatchAge = (TextView) convertView.findViewById(R.id.tvWatchAge);
			holder.tvWatchtimes = (TextView) convertView.findViewById(R.id.tvWatchtimes);
			holder.imgType = (ImageView) convertView.findViewById(R.id.imgType);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + dataList.get(position).get("img"), holder.imgStory,
				options);

		holder.tvStoryname.setText((String) dataList.get(position).get("name"));
		// A null date sets empty text explicitly, so a recycled row does not show the previous
		// story's date.
		if (dataList.get(position).get("createtime") == null) {
			holder.tvUpdatetime.setText("");
		} else {
			holder.tvUpdatetime.setText(StringUtils.getText(activity, R.string.updateon) + ":"
					+ dateFormat.format(dataList.get(position).get("createtime")));
		}
		// The "number" value is concatenated as-is between the two resource strings, so a missing
		// key shows as null.
		holder.tvSets.setText(StringUtils.getText(activity, R.string.whole) + dataList.get(position).get("number")
				+ StringUtils.getText(activity, R.string.collection));
		// Visibility is set in both branches, because a recycled row may arrive hidden or shown.
		if (StringUtils.isEmpty((String) dataList.get(position).get("author"))) {
			holder.tvAuthor.setVisibility(View.GONE);
		} else {
			holder.tvAuthor.setVisibility(View.VISIBLE);
			holder.tvAuthor.setText(StringUtils.getText(activity, R.string.author) + ":" + dataList.get(position).get("author"));
		}
		// "type" must be present, since equals is called on it. "sp" selects the video icon, and
		// any other value selects the music icon.
		if (dataList.get(position).get("type").equals("sp")) {
			holder.imgType.setImageResource(R.drawable.story_video);
		} else {
			holder.imgType.setImageResource(R.drawable.story_music);
		}
		// Age and play count are concatenated raw from the map, with resource text on either side.
		holder.tvWatchAge.setText(StringUtils.getText(activity, R.string.fit) + dataList.get(position).get("ages")
				+ StringUtils.getText(activity, R.string.oldwatch));
		holder.tvWatchtimes.setText(dataList.get(position).get("playtimes") + StringUtils.getText(activity, R.string.secondplay));
		return convertView;
	}

	public List<HashMap<String, Object>> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the rows with the given maps and notifies the list. datas must be non-null.
	 */
	public void setDataList(List<HashMap<String, Object>> datas) {
		if (dataList != null && dataList.size() > 0) {
			dataList.clear();
		}
		for (HashMap<String, Object> data : datas) {
			dataList.add(data);
		}
		notifyDataSetChanged();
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
	}
}
