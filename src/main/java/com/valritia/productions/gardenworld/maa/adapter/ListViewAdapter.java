/*
 * Binds three parallel lists (image resource ids, titles and detail strings) to list rows, so that
 * row N shows the Nth entry of each list. The row count comes from imgs alone, so names and dtls
 * must hold at least as many entries, or getView fails on the later rows. The row layout is
 * activity_list_item unless the five-argument constructor passes another one. The showImg flag is
 * read only when a row is first inflated.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	private List<Integer> imgs;
	private List<String> names;
	private List<String> dtls;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Kept by the four-argument constructor; the layout must contain list_image, list_title and
	 * list_content, because getView looks up all three.
	 */
	private int resource = R.layout.activity_list_item;
	private Boolean showImg = true;

	public static class ViewHolder
	{
		ImageView image;
		TextView title;
		TextView content;
	}

	public ListViewAdapter(Context context, int resource, List<Integer> imgs, List<String> names, List<String> dtls) {
		this.imgs=imgs;
		this.names=names;
		this.dtls=dtls;
		this.context = context;
		this.resource = resource;
	}

	public ListViewAdapter(Context context, List<Integer> imgs, List<String> names, List<String> dtls) {
		this.imgs=imgs;
		this.names=names;
		this.dtls=dtls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Only imgs decides the count; for example, 5 images with 3 names makes getView fail at
		// position 3.
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// The inflater is looked up again on every call, but it is used only when no recycled row
		// is passed in.
		layoutInflater = LayoutInflater.from(context);
		if (convertView==null)
		{
			convertView=layoutInflater.inflate(resource, null);
			holder.image=(ImageView)convertView.findViewById(R.id.list_image);
			holder.title=(TextView) convertView.findViewById(R.id.list_title);
			holder.content=(TextView)convertView.findViewById(R.id.list_content);
			// Checked only when a row is inflated: after setShowImg(false), recycled rows keep
			// their visible image, and only rows inflated later hide it.
			if (!showImg) {
				holder.image.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// The same position indexes all three lists.
		holder.image.setImageResource(imgs.get(position));
		holder.title.setText(names.get(position));
		holder.content.setText(dtls.get(position));

		return convertView;
	}

	public Boolean getShowImg() {
		return showImg;
	}

	public void setShowImg(Boolean showImg) {
		this.showImg = showImg;
	}

}
