/*
 * Shows a chat thread where each message's tag picks the side: 0 puts it on the left with the
 * employee's avatar, 1 on the right with the parent's avatar. Each row holds both bubbles and
 * hides the unused one, and the time label is set for every row. Avatars load through the shared
 * image loader and are cropped to circles once loaded. As in the contact list, setDatas keeps the
 * caller's list and doesn't notify, so the caller must redraw.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ChatHomeEntity;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表(tag为0显示在左侧，为1显示在右侧)
 * 
 */
public class ChatHomeAdapter extends BaseAdapter {
	private List<ChatHomeEntity> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;

	public ChatHomeAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.datas = new ArrayList<ChatHomeEntity>();
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null; row data is only reachable through getDatas.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_chathome, null);
			holder.rayLeft = (RelativeLayout) convertView
					.findViewById(R.id.rayLeft);
			holder.rayRight = (RelativeLayout) convertView
					.findViewById(R.id.rayRight);
			holder.tvLeft = (TextView) convertView.findViewById(R.id.tvLeft);
			holder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivLefthead = (ImageView) convertView
					.findViewById(R.id.ivLefthead);
			holder.ivRighthead = (ImageView) convertView
					.findViewById(R.id.ivRighthead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every message row formats its own time with the CHINA_TIME pattern.
		holder.tvTime.setText(DateFormatUtil.formatDate(datas.get(position)
				.getTime(), CommonEnumConstants.DateFormatEnum.CHINA_TIME));
		// Tags other than 0 and 1 match neither branch, so such a row keeps the visibility, text
		// and avatars of whatever row it was recycled from.
		if (datas.get(position).getTag() == 0) {
			holder.rayLeft.setVisibility(View.VISIBLE);
			holder.rayRight.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(datas.get(position).getEmpHead())) {// 设置头像
				// A final copy is needed because the anonymous listener can't capture holder,
				// which is assigned in two branches.
				final ViewHolder holder2 = holder;
				imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG
						+ datas.get(position).getEmpHead(), holder.ivLefthead,
						options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The loaded bitmap is swapped for a circular crop. If cropping
								// runs out of memory the error is ignored and the square image
								// stays.
								if (loadedImage != null) {
									try {
										holder2.ivLefthead
												.setImageBitmap(ImageTool
														.transformCircle(loadedImage));
									} catch (OutOfMemoryError e) {

									}
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				// The default head is set explicitly so a recycled row never keeps another
				// sender's avatar.
				holder.ivLefthead.setImageResource(R.drawable.defult_head);// 为空设默认值
			}
			// Only the visible left bubble gets the content; the hidden right text keeps its old
			// value.
			holder.tvLeft.setText(datas.get(position).getContent());
		} else if (datas.get(position).getTag() == 1) {
			holder.rayLeft.setVisibility(View.GONE);
			holder.rayRight.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(datas.get(position).getParentHead())) {// 设置头像
				// Same final copy as on the left side, for the right-side listener.
				final ViewHolder holder2 = holder;
				imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG
						+ datas.get(position).getParentHead(),
						holder.ivRighthead, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Same circular crop for the parent avatar, with the same silent
								// fallback on OutOfMemoryError.
								if (loadedImage != null) {
									try {
										holder2.ivRighthead
												.setImageBitmap(ImageTool
														.transformCircle(loadedImage));
									} catch (OutOfMemoryError e) {

									}
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				// Resets a recycled right avatar when no parent head is present.
				holder.ivRighthead.setImageResource(R.drawable.defult_head);// 为空设默认值
			}
			holder.tvRight.setText(datas.get(position).getContent());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvLeft, tvRight, tvTime;
		ImageView ivLefthead, ivRighthead;
		RelativeLayout rayLeft, rayRight;
	}

	/**
	 * 获取数据源
	 * 
	 * @return
	 */
	public List<ChatHomeEntity> getDatas() {
		return datas;
	}

	/**
	 * 修改数据源
	 * 
	 * @param datalist
	 */
	public void setDatas(List<ChatHomeEntity> datalist) {
		// Replaces the list reference without copying or notifying.
		this.datas = datalist;
	}
}
