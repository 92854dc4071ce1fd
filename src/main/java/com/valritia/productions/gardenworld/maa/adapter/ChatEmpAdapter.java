/*
 * Lists chat contacts with duty name, name, a round avatar and an unread-count badge. The caller
 * passes in the image loader and display options, and supplies the list through setDatas, which
 * keeps the caller's list itself. Because setDatas doesn't notify, the caller must call
 * notifyDataSetChanged afterwards for the list to redraw.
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

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ChatEmp;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天对象列表(职务、姓名、头像、未读数)
 * 
 */
public class ChatEmpAdapter extends BaseAdapter{
	private List<ChatEmp> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	public ChatEmpAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options) {
		datas = new ArrayList<ChatEmp>();
		this.context = context;
		this.imageLoader=imageLoader;
		this.options=options;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so code that reads rows back through the adapter gets
		// nothing.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chatemp, null);
			holder.tvDutyname=(TextView) convertView.findViewById(R.id.tvDutyname);
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
			holder.ivHead=(ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvUncount=(TextView) convertView.findViewById(R.id.tvUncount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The badge shows only for a non-empty count other than "0"; "3" is shown, "0" and an
		// empty count hide it. The text is compared, not parsed, so "00" would still show.
		if (!StringUtils.isEmpty(datas.get(position).getCount())&&!datas.get(position).getCount().equals("0")) {
			holder.tvUncount.setVisibility(View.VISIBLE);
			holder.tvUncount.setText(datas.get(position).getCount());
		} else {
			holder.tvUncount.setVisibility(View.GONE);
		}
		holder.tvDutyname.setText(datas.get(position).getDutyname());
		holder.tvName.setText(datas.get(position).getName());
		if(!StringUtils.isEmpty(datas.get(position).getImg())){
			// The anonymous listener needs an effectively final reference, and holder is assigned
			// in two branches, so it is copied here.
			final ViewHolder holder2=holder;
			imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + datas.get(position).getImg(), holder.ivHead,options,new ImageLoadingListener() {//设置环形
						
				@Override
				public void onLoadingStarted(String imageUri, View view) {	
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					// When loading succeeds the loader's bitmap is replaced by a circular crop. An
					// OutOfMemoryError while cropping is swallowed, leaving the uncropped image
					// shown.
					if(loadedImage!=null){
						try {
						holder2.ivHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
						} catch (OutOfMemoryError e) {

						}	
					}

				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}else{
			// With no image path the default head is set directly, which also clears an avatar
			// left on a recycled row.
			holder.ivHead.setImageResource(R.drawable.defult_head);//为空设默认值
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvDutyname,tvName,tvUncount;
		ImageView ivHead;
	}
	/**
	 * 获取数据源
	 * @return
	 */
	public List<ChatEmp> getDatas() {
		return datas;
	}
	/**
	 * 修改数据源
	 * @param datalist
	 */
	public void setDatas(List<ChatEmp> datalist) {
		// The given list is kept by reference with no copy and no redraw; a null list makes
		// getCount throw.
		this.datas=datalist;
	}
}
