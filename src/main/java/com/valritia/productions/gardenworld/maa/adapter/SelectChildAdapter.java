/*
 * Lists the children held by the BaseApplication singleton so one can be picked. Each row shows a
 * circular head image, a checkbox reflecting isSelected2, and the child's name and nursery name.
 * The adapter keeps no copy of the data. getCount and getView both read the application's child
 * list on each call, so changes appear after notifyDataSetChanged. Head images pass through the
 * inner GlideCircleTransform.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maalib.R;

import java.security.MessageDigest;

/**
 * 切换小孩列表适配器
 * 
 */
public class SelectChildAdapter extends BaseAdapter {

	private Context context;

	public SelectChildAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null child list reports 0 rows. Otherwise the count is the list's current size.
		return BaseApplication.getInstance().getChildList() == null ? 0
				: BaseApplication.getInstance().getChildList().size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_childs, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);

			holder.tvChildname = (TextView) convertView.findViewById(R.id.tvChildname);
			holder.tvNurseryName = (TextView) convertView.findViewById(R.id.tvNurseryName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the same application list that getCount sized. The list must not shrink between
		// counting and binding.
		Child childs = BaseApplication.getInstance().getChildList().get(position);
		// Loads the head image with a placeholder and a cross-fade. The circle transform is
		// applied to the loaded bitmap.
		Glide.with(context)
				.load(UrlConstants.DOWNLOAD_IMG+childs.getChildImg())
				.centerCrop()
				.transform(new GlideCircleTransform(context))
				.placeholder(R.drawable.defult_head)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(holder.ivHead);
		// isSelected2 decides between the checked and unchecked checkbox drawables. Both branches
		// set an image, so a recycled row never keeps an old state.
		if (childs.isSelected2()) {
			holder.ivSelect.setImageResource(R.drawable.checkbox_checked);
		} else {
			holder.ivSelect.setImageResource(R.drawable.checkbox_nor);
		}
		holder.tvChildname.setText(childs.getName());
		holder.tvNurseryName.setText(childs.getNurseryName());

		return convertView;
	}

	class ViewHolder {

		ImageView ivHead;

		ImageView ivSelect;

		TextView tvChildname;

		TextView tvNurseryName;
	}

	/**
	 * 圆形圖片
	 */
	public class GlideCircleTransform extends BitmapTransformation {

		/**
		 * The context argument is accepted but not stored.
		 */
		public GlideCircleTransform(Context context) {

		}

		@Override
		protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
			// Ignores the pool and the requested output size. The circular result is whatever
			// ImageTool.transformCircle returns for the source bitmap.
			return ImageTool.transformCircle(toTransform);
		}

		/**
		 * Adds nothing to the digest, so this transform contributes no bytes to Glide's disk cache
		 * key.
		 */
		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		}
	}
}
