/*
 * Shows a JSON array of user records as rows. Each row has a round avatar loaded by Glide, a
 * nickname, and account and phone lines with fixed labels. setDatas only swaps the array
 * reference, so the caller must trigger a refresh. getCount reports 0 while the array is null, so
 * getView is never asked for a row before data arrives. The avatar URL is
 * UrlConstants.DOWNLOAD_IMG followed by the record's "img" value. The inner transformation makes
 * the image round by handing the bitmap to ImageTool.transformCircle.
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
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

import java.security.MessageDigest;

public class MyOtherparentAdapter extends BaseAdapter {

	private JSONArray datas;
	private Context context;

	public MyOtherparentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list can be attached before setDatas is called.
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
		Holder holder = null;

		// Views are looked up once per inflated row and stored in the tag, so recycled rows skip
		// findViewById.
		if (convertview == null)
		{
			holder = new Holder();
			convertview = LayoutInflater.from(this.context).inflate(R.layout.list_item_myotherparent, null);
			holder.tvName = (TextView) convertview.findViewById(R.id.tvName);
			holder.tvAppnum = (TextView) convertview.findViewById(R.id.tvAppnum);
			holder.tvPhone = (TextView) convertview.findViewById(R.id.tvPhone);
			holder.ivHead = (ImageView) convertview.findViewById(R.id.ivHead);
			convertview.setTag(holder);
		} else
		{
			holder = (Holder) convertview.getTag();
		}

		JSONObject obj = datas.getJSONObject(position);
		// While loading, defult_head is shown; the loaded image then passes through
		// GlideCircleTransform.
		Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + CommonTools.getStringByMap(obj, "img")).centerCrop()
				.transform(new GlideCircleTransform(context)).placeholder(R.drawable.defult_head)
				.transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivHead);
		// All three text fields are read through CommonTools.getStringByMap with a fixed key for
		// each.
		holder.tvName.setText(CommonTools.getStringByMap(obj, "nickName"));
		holder.tvAppnum.setText("登录账号：" + CommonTools.getStringByMap(obj, "appnum"));
		holder.tvPhone.setText("手机号：" + CommonTools.getStringByMap(obj, "phone"));

		return convertview;
	}

	class Holder
	{
		TextView tvName;
		TextView tvAppnum;
		TextView tvPhone;
		ImageView ivHead;
	}

	public JSONArray getDatas() {
		return datas;
	}

	/**
	 * Replaces the reference without copying; later changes to the array show up on the next
	 * refresh.
	 */
	public void setDatas(JSONArray array) {
		this.datas = array;
	}

	/**
	 * Adapts ImageTool.transformCircle to Glide; the size Glide asks for and the bitmap pool are
	 * not used.
	 */
	public class GlideCircleTransform extends BitmapTransformation {

		public GlideCircleTransform(Context context) {
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return ImageTool.transformCircle(toTransform);
		}

		/**
		 * Writes nothing into the digest, so this transformation adds nothing to Glide's disk
		 * cache key.
		 */
		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		}
	}

}
