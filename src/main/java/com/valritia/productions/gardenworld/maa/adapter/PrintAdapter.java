/*
 * Lists print products from a fastjson JSONArray. Each row shows name, size, page count, binding,
 * price and an image. The buy button opens OrderProcessingActivity. Its extras are read back from
 * the row's text views at click time, not from the JSON item. setDatas only appends to the array,
 * so the list grows with each call.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.OrderProcessingActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 打印商品列表适配器
 * 
 */
public class PrintAdapter extends BaseAdapter {
	/**
	 * Besides the visible labels, tvt stores the full image URL and tvtt the bare price text. The
	 * buy click reads both.
	 */
	class ViewHolder{
		TextView tvname,tvpage,tvprice,tvstyle,tvsize,tvt,tvtt;

		ImageView ivImg;
		
		Button buy;
		
	}
	/**
	 * Starts as an empty array and is never replaced, only appended to.
	 */
	private JSONArray datas = new JSONArray();	
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The caller supplies the loader and display options, and every row uses them.
	 */
	public PrintAdapter(Context context , ImageLoader imageLoader,DisplayImageOptions options) {
		this.context = context;
		this.imageLoader=imageLoader;
		this.options=options;
	}
	private String paths;
	private String name; 
	private String money;
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// The adapter exposes no item objects. Every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view reuses its holder. Each branch below sets every text, so no stale values
		// carry over.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_print, null);
			
			holder.tvname=(TextView)convertView.findViewById(R.id.tvname);
			holder.tvpage=(TextView)convertView.findViewById(R.id.tvpage);
			holder.tvprice=(TextView)convertView.findViewById(R.id.tvprice);
			holder.tvsize=(TextView)convertView.findViewById(R.id.tvsize);
			holder.tvstyle=(TextView)convertView.findViewById(R.id.tvstyle);
			
			holder.ivImg=(ImageView)convertView.findViewById(R.id.ivImg);
			holder.buy=(Button)convertView.findViewById(R.id.buy);
			
			holder.tvt=(TextView)convertView.findViewById(R.id.tvt);
			holder.tvtt=(TextView)convertView.findViewById(R.id.tvtt);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject item =datas.getJSONObject(position);	
		
		
		if (item.containsKey("name")) {
			holder.tvname.setText(item.getString("name"));
			name=""+item.getString("name");
		}else {
			holder.tvname.setText("");
		}
		
		// Size, page count and binding keep their label prefix when the key is missing. Only the
		// value part is left empty.
		if (item.containsKey("size")) {
			holder.tvsize.setText("尺寸： "+item.getString("size"));
		}else {
			holder.tvsize.setText("尺寸： ");
		}
		if (item.containsKey("paper")) {
			holder.tvpage.setText("页数： "+item.getString("paper"));
		}else {
			holder.tvpage.setText("页数： ");
		}
		if (item.containsKey("bingding")) {
			holder.tvstyle.setText("装订方式： "+item.getString("bingding"));
		}else {
			holder.tvstyle.setText("装订方式： ");
		}
		if (item.containsKey("price")) {
			// A price of 12.5 shows "价格： ￥12.5" in tvprice and "12.5" in tvtt. A missing price
			// leaves tvtt empty.
			holder.tvprice.setText("价格： ￥"+item.getFloat("price"));
			holder.tvtt.setText(""+item.getFloat("price"));
			money=""+item.getFloat("price");
			
		}else {
			holder.tvprice.setText("价格： ￥");
			holder.tvtt.setText("");
			money="";
		}
		String path="";
		// tvt holds the full URL. With no img, path stays empty and the loader receives the URL
		// prefix alone.
		if (item.containsKey("img")) {
			path=item.getString("img");
			holder.tvt.setText(UrlConstants.DOWNLOAD_IMG+path);
			paths=path;
		}else {
			holder.tvt.setText("");
		}
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+path, holder.ivImg, options);
		// Each bind sets a new listener on the button, replacing the one from the view's previous
		// row. The listener reads the holder's text when clicked, so it sees that row's current
		// values.
		final ViewHolder clickHolder = holder;
		holder.buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderProcessingActivity.class);
				intent.putExtra("imgpath", clickHolder.tvt.getText().toString());
				intent.putExtra("name", clickHolder.tvname.getText().toString());
				intent.putExtra("num", "1");
				// The money extra is the full label including the "价格： ￥" prefix, while all is the
				// bare number. The num extra is always "1".
				intent.putExtra("money", clickHolder.tvprice.getText().toString());
				intent.putExtra("all", clickHolder.tvtt.getText().toString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	public JSONArray getDatas() {
		return datas;
	}
	/**
	 * Appends the rows and ignores null. It does not refresh the list; notifyDataSetChanged is
	 * left to the caller.
	 */
	public void setDatas(JSONArray datas) {
		if (datas != null) {
			this.datas.addAll(datas);
		}
	}
}
