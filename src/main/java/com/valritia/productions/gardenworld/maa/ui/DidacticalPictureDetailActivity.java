/*
 * Shows every image of the drawing picked on DidacticalPictureActivity, one Glide-loaded image per
 * row. The rows come from the static DidacticalPictureActivity.datas2, which that screen sets when
 * a drawing card is tapped; no request is made here.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.entity.DidcticalPictureThreeInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

public class DidacticalPictureDetailActivity extends BaseActivity{
	private ListView listview;
	private List<DidcticalPictureThreeInfo> datas;
	private CommonAdapter<DidcticalPictureThreeInfo> adapter;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_didacticalpicturedetail);
		findViewById();
		initView();
	}
	
	/**
	 * 返回按钮的事件
	 */
	public void onBackBtn(View view) {
		this.finish();
	}
	
	@Override
	protected void findViewById() {
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("范画详情");
		listview = (ListView)findViewById(R.id.listview);
		datas = new ArrayList<DidcticalPictureThreeInfo>();
		// datas now refers to the same list object stored by DidacticalPictureActivity, replacing
		// the empty list created just above, so the adapter shows that drawing's images as they
		// stand when this screen is created.
		datas = DidacticalPictureActivity.datas2;
		adapter = new CommonAdapter<DidcticalPictureThreeInfo>(this, datas, R.layout.item_didacticalpicturedetail) {

			@Override
			public void convert(ViewHolder holder, DidcticalPictureThreeInfo item) {
				ImageView image = (ImageView) holder.getView(R.id.img);
				// Each row loads the image centre-cropped, with a white placeholder and a
				// cross-fade.
				Glide.with(context)
						.load(item.getImg())
						.placeholder(R.color.white)
						.transition(DrawableTransitionOptions.withCrossFade())
						.centerCrop()
						.into(image);
			}

		};
		listview.setAdapter(adapter);
	}

	@Override
	protected void initView() {
	}

	public void getHeightAndWidght(){
	}

}
