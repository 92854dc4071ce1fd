/*
 * Shows a two-cell menu grid for a term's growth profile and opens either the album preview or the
 * print screen. initView copies termId, schemeId, url and id from the starting intent into fields,
 * builds the icon-and-label rows for a SimpleAdapter, and sets the click listener. The listener
 * reads those fields when a cell is tapped.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成长档案界面
 */
public class GrowRecordGridActivity extends BaseActivity {
	
	private TextView tvTitle;
	//申明变量
	private GridView gridview;
	/**
	 * Each map holds an "image" drawable id and a "text" label, bound by the from/to arrays to
	 * R.id.image and R.id.text in the cell layout.
	 */
	private List<Map<String, Object>> dataList;
	private SimpleAdapter simAdapter;
	private int[] icon;
	private String[] iconName;
	
	/**
	 * Set from the "id" extra and passed on to the album screen under the same key.
	 */
	private String id_2;
	
	
	private String termId,schemeId;
	private String url;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_record_grid);
		imageLoader = getImageLoader();
		//查找控件
		findViewById();
		//初始化控件
		initView();
	}

	/**查找控件*/
	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		gridview = (GridView) findViewById(R.id.gridview);
	}

	/**初始化控件*/
	@Override
	protected void initView() {
		Intent intent = getIntent();
		//学期ID
		termId =intent.getStringExtra("termId");
		schemeId= intent.getStringExtra("schemeId");
		 url = intent.getStringExtra("url");
		 //id 发送到GrowRecordPhotoAlbumActivity中。 
		 id_2 =   intent.getStringExtra("id");
		tvTitle.setText(StringUtils.getText(this,R.string.growthprofile));
		// icon and iconName are parallel arrays in which the same index forms one cell. The loop
		// runs to icon.length, so iconName needs at least as many entries.
		icon = new int[]{R.drawable.ic_baby_photo_album, R.drawable.ic_baby_photo_print};// 图标
		iconName = new String[]{StringUtils.getText(this,R.string.previewalbum), StringUtils.getText(this,R.string.printalbum)};// 图标下的名字 [预览相册，打印相册]
		dataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			dataList.add(map);
		}
		String[] from = { "image", "text" };
		int[] to = { R.id.image, R.id.text };
		simAdapter = new SimpleAdapter(this, dataList,R.layout.gridview_item_grow_record, from, to);
		gridview.setAdapter(simAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Log.e("3333333333333333333",termId+"   "+"f");
				Intent intent = new Intent();
				intent.putExtra("termId", termId);
				intent.putExtra("schemeId", schemeId);
				// Position 0 is the first cell (album preview). It adds url, id_2 under "id", and
				// termId a second time under the key "trem".
				if(position == 0){	//预览相册
					intent.putExtra("url", url);
					intent.putExtra("trem", termId);
					intent.putExtra("id", id_2);
					intent.setClass(GrowRecordGridActivity.this,GrowRecordPhotoAlbumActivity.class);
				}else if(position ==1){ //打印相册
					// Position 1 builds a new Intent aimed at PayprintActivity instead of adding
					// to the one above.
					intent = new Intent(GrowRecordGridActivity.this,
							PayprintActivity.class);
				}
				startActivity(intent);
			}
		});

	}
	/**生命周期结束时调用*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 返回键事件
	 */
	public void onBackBtn(View v) {
		finish();
	}
	/**
	 * 回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
