/*
 * Generic list-row holder: get either inflates a new row and stores the holder in its tag, or
 * recovers the holder from a recycled row and updates its position. getView looks child views up
 * by id once and caches them. The setter methods build on getView to fill in text, images loaded
 * through Glide, a click handler and visibility. Callers take the row from getConvertView and
 * return it from their adapter's getView.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

public class ViewHolder {

	/**
	 * Cache of child views keyed by view id, filled lazily by getView.
	 */
	private SparseArray<View> mViews;
	private View convertView;
	private Context context;
	private int position;

	public ViewHolder(Context context, ViewGroup parent, int position,
			int layoutId) {

		this.context = context;
		this.position = position;
		this.mViews = new SparseArray<View>();
		// Inflated with the parent so it gets its layout params, but not attached; the tag lets
		// get find this holder again when the row is recycled.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		convertView.setTag(this);

	}

	public static ViewHolder get(Context context, ViewGroup parent,
			int position, int layoutId, View convertView) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder(context, parent, position, layoutId);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Only the position changes on reuse; the cached views still belong to the same row.
			holder.position = position;
		}

		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getposition() {
		return position;
	}

	/**
	 * T is taken from the caller's target type, so a mismatched type fails with ClassCastException
	 * at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A null result from findViewById is stored as well, but it still fails this check, so the
		// lookup repeats on the next call.
		if (view == null) {
			view = convertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * 设置文本
	 */
	public TextView setText(int viewId, String text) {

		TextView view = getView(viewId);
		view.setText(text);
		return view;
	}

	/**
	 * 设置图片控件的图片资源
	 */
	public void setImagereSource(int viewId, int resource) {
		ImageView view = getView(viewId);
		view.setImageResource(resource);
	}

	/**
	 * 用Glide加载服务器图片到控件
	 */
	public void setImageGlide(int viewId, String url) {
		ImageView view = getView(viewId);
		// Only the empty string is skipped; any other value, null included, is prefixed with
		// DOWNLOAD_IMG and passed to Glide.
		if (!"".equals(url)) {
			Glide
					.with(context)
					.load(UrlConstants.DOWNLOAD_IMG + url)
					.placeholder(R.color.white)
					.transition(DrawableTransitionOptions.withCrossFade())
					.centerCrop().into(view);

		}
	}

	/**
	 * Loads url as given, without the DOWNLOAD_IMG prefix, and shows white on error as well as
	 * while loading.
	 */
	public void setImageGlideNoDown(int viewId, String url) {
		ImageView view = getView(viewId);
		if (!"".equals(url)) {
			Glide
					.with(context)
					.load(url)
					.placeholder(R.color.white)
					.error(R.color.white)
					.transition(DrawableTransitionOptions.withCrossFade())
					.centerCrop().into(view);

		}
	}

	/**
	 * 用Glide加载完整地址的图片到控件
	 */
	public void setBitMapImageView(int viewId, String url) {
		ImageView view = getView(viewId);
		// Guards with StringUtils.isEmpty instead of the plain empty-string check used by the
		// other loaders.
		if (!StringUtils.isEmpty(url)) {
			Glide
					.with(context)
					.load(url)
					.placeholder(R.color.white)
					.transition(DrawableTransitionOptions.withCrossFade())
					.centerCrop().into(view);

		}
	}

	/**
	 * Same as setImageGlide, except the image is shaped by GlideCircleTransform instead of
	 * centerCrop.
	 */
	public void setImageGlideCrice(int viewId, String url) {
		ImageView view = getView(viewId);
		if (!"".equals(url)) {
			Glide
					.with(context)
					.load(UrlConstants.DOWNLOAD_IMG + url)
					.placeholder(R.color.white)
					.transition(DrawableTransitionOptions.withCrossFade())
					.transform(new GlideCircleTransform()).into(view);

		}
	}

	public void Onclick(int viewId) {
		TextView mText = getView(viewId);
		mText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "文本监听成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Passing true sets INVISIBLE, which hides the view but keeps its space; passing false leaves
	 * visibility unchanged.
	 */
	public void setVisiable(int viewId, boolean isVisiible) {
		TextView view = getView(viewId);
		if (isVisiible == true) {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
