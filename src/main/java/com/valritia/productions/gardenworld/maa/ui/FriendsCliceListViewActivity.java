/*
 * Lets the user pick a local video from the shared list AddRecordActivity.allVideoList. Each row
 * shows the display name, a shortened path and a thumbnail. A tap returns the chosen path to the
 * caller under "imagepath" with RESULT_OK and closes the screen. When the list is null or empty,
 * only a toast appears and no adapter is set.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.entity.VideoInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 视频列表，从本地获取
 * 
 * 
 */
public class FriendsCliceListViewActivity extends BaseActivity {
	private CommonAdapter<VideoInfo> adapter;
	private List<VideoInfo> allVideoList;
	private ListView listview;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendsclicelicevideo);

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listview = (ListView) findViewById(R.id.listview);
	}

	public void onBackBtn(View view) {
		finish();
	}

	@Override
	protected void initView() {
		tvTitle.setText("视频列表");
		// Reads a static list filled by AddRecordActivity. This screen relies on that list already
		// being populated before it opens.
		allVideoList = AddRecordActivity.allVideoList;
		if (allVideoList == null || allVideoList.size() == 0) {
			CommonTools.showShortToast(FriendsCliceListViewActivity.this, "本地视频为空");
		} else {

			adapter = new CommonAdapter<VideoInfo>(this, allVideoList,
					R.layout.item_friendsclicelistview) {
				@Override
				public void convert(ViewHolder viewHolder, VideoInfo item) {
					viewHolder.setText(R.id.name, item.getDisplayName());
					// Shows the path without its first 20 characters; a 30-character path shows
					// its last 10. Every path is expected to be at least 20 characters long.
					viewHolder.setText(
							R.id.address,
							item.getPath().substring(20,
									item.getPath().length()));
					viewHolder.setBitMapImageView(R.id.imageview, item.getPath());
				}
			};
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The row position indexes the same list the adapter was built from, so
					// position i maps straight to allVideoList.get(i).
					bundle.putString("imagepath", allVideoList.get(i).getPath());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

	}
}
