/*
 * Shows a JSON array of recorded-video entries as rows. Each row has a thumbnail loaded by Glide
 * straight from the entry's "url" and a label with the creation date. The date comes from the
 * entry's "date" field, formatted with the CHINA_TIME pattern. As in the other JSON adapters, a
 * null array gives a count of 0, and setDatas only swaps the reference.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maalib.R;

import java.security.MessageDigest;

public class MyRecordVideoAdapter extends BaseAdapter {

	private JSONArray datas;
	private Context context;

	public MyRecordVideoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so no row is built before setDatas.
		return this.datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertview == null)
		{
			holder = new ViewHolder();
			convertview = LayoutInflater.from(this.context).inflate(R.layout.list_item_myrecordvideo, null);
			holder.tvDate = convertview.findViewById(R.id.tvDate);
			holder.ivVideo = convertview.findViewById(R.id.ivVideo);
			convertview.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertview.getTag();
		}

		JSONObject obj = datas.getJSONObject(position);
		// The "url" value is used as is, with no base prefix; a gainsboro colour fills the view
		// until the image loads.
		Glide.with(context).load(obj.getString("url")).centerCrop()
			.placeholder(R.color.gainsboro)
			.transition(DrawableTransitionOptions.withCrossFade())
			.into(holder.ivVideo);
		// fastjson turns the "date" field into a Date before DateFormatUtil formats it.
		String date = DateFormatUtil.formatDate(obj.getDate("date"), CommonEnumConstants.DateFormatEnum.CHINA_TIME);
		holder.tvDate.setText("创建时间：" + date);

		return convertview;
	}

	class ViewHolder
	{
		TextView tvDate;
		ImageView ivVideo;
	}

	public JSONArray getDatas() {
		return datas;
	}

	public void setDatas(JSONArray array) {
		// Stores the given array directly, with no copy and no change notice.
		this.datas = array;
	}

	/**
	 * Same circle-crop wrapper as in the other adapter: the bitmap goes to
	 * ImageTool.transformCircle, and nothing is added to the cache key.
	 */
	public class GlideCircleTransform extends BitmapTransformation {

		public GlideCircleTransform(Context context) {
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return ImageTool.transformCircle(toTransform);
		}

		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		}
	}

}
