/*
 * Lets the user pick a background track from a paged server list, preview it through
 * SelectBackGroundMusicService, and return the choice to the caller. Two maps keyed by track id
 * hold each row's state: map holds the selection checkbox and mapause holds the preview toggle.
 * Both requests put every loaded id into both maps as false, and the adapter's convert reads them
 * back each time a row is drawn. A row click starts or stops the preview, selects that row and
 * clears the flags of every other id. The header row clears the choice. The OK button stops the
 * preview and returns url and name as the result; the back button and onDestroy also stop the
 * preview.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.SelectBackGroundMusicInfo;
import com.valritia.productions.gardenworld.maa.service.SelectBackGroundMusicService;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectBackGroundMusicActivity extends BaseActivity implements XListView.IXListViewListener{
	private List<SelectBackGroundMusicInfo> datas;
	private TextView tvTitle;
	private XListView xlistview;
	private CheckBox ch_noselect;
	private Button btnOk;
	private RelativeLayout rl_nochose_check;
	private CommonAdapter<SelectBackGroundMusicInfo> adapter;
	/**
	 * Track id to whether that row's selection checkbox is checked; after a row click only the
	 * clicked id is true.
	 */
	private Map<String, Boolean> map = new HashMap<String, Boolean>();
	/**
	 * Track id to whether that row's preview toggle is on; a row click leaves at most the clicked
	 * id true.
	 */
	private Map<String, Boolean> mapause = new HashMap<String, Boolean>();
	/**
	 * Value sent as startpage by load-more; refresh always asks for page 0 and resets this to 1.
	 * Example: refresh gets 0, the first load-more gets 1 and moves this to 2.
	 */
	private int page = 1;

	/**
	 * The current choice. Empty url and name mean "no music", and these two fields are what OK
	 * returns.
	 */
	private String url="";
	private String name="";
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectbackgroundmusic_layout);
		findViewById();
		initView();
	}


	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnOk = btnOk = (Button) findViewById(R.id.btnOk);
		xlistview = (XListView) findViewById(R.id.unslidelistview);
		// The activity itself receives the list's pull-to-refresh and load-more callbacks.
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		// The "no selection" header is inflated here so its checkbox and row can be wired up;
		// initView adds it to the list.
		view = LayoutInflater.from(this).inflate(R.layout.item_selectbackgroundmusic_head_layout, null);
		ch_noselect = (CheckBox) view.findViewById(R.id.ch_noselect);
		rl_nochose_check = (RelativeLayout) view.findViewById(R.id.rl_nochose_check);

		
	}
	@Override
	public void onRefresh() {
		page = 1;
		getRefreshHttpRespose();
	}

	@Override
	public void onLoadMore() {
		getOnLoadHttpRespose();
	}

	@Override
	protected void initView() {
		// Starts loading the first page; its success handler calls adapter, which is assigned
		// further down in this method.
		getRefreshHttpRespose();
		tvTitle.setText("请选择背景音乐");
		datas = new ArrayList<SelectBackGroundMusicInfo>();
		rl_nochose_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Choosing "no selection" empties the result, checks the header box, and clears
				// every row's selection and preview flag.
				url="";
				name="";
				ch_noselect.setChecked(true);
				allCheckFalse();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Any preview still playing is stopped before the chosen url and name go back as
				// RESULT_OK.
				Intent intent = new Intent(SelectBackGroundMusicActivity.this,SelectBackGroundMusicService.class);
				stopService(intent);
				Intent backIntent = new Intent();
				backIntent.putExtra("url", url);
				backIntent.putExtra("name", name);
				setResult(RESULT_OK, backIntent);
				finish();
			}
		});
		xlistview.addHeaderView(view);
		adapter =new CommonAdapter<SelectBackGroundMusicInfo>(this, datas,R.layout.item_selectbackgroundmusic_layout) {
			
			@Override
			public void convert(ViewHolder helper, final SelectBackGroundMusicInfo t) {
				((TextView) helper.getView(R.id.tv_select_name)).setText(t.getName());
				final CheckBox checkbox = helper.getView(R.id.ch_select);
				// Unboxes the stored flag; each id loaded by either request is given a false entry
				// here before its row is drawn.
				checkbox.setChecked(map.get(t.getId()));
				
				final CheckBox iv_chose_begin = helper.getView(R.id.iv_chose_begin);
				iv_chose_begin.setChecked(mapause.get(t.getId()));
				
				RelativeLayout rl = helper.getView(R.id.rl_chose_check);
				rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The click toggles the preview. If it is on, the service is stopped. If
						// it is off, the running service is stopped first and then started again
						// with this track's url under the "data" extra.
						if (iv_chose_begin.isChecked()) {
							mapause.put(t.getId(), false);
							iv_chose_begin.setChecked(false);
							Intent intent = new Intent(SelectBackGroundMusicActivity.this,SelectBackGroundMusicService.class);
							stopService(intent);
						}else {
							mapause.put(t.getId(), true);
							iv_chose_begin.setChecked(true);
							Intent intent = new Intent(SelectBackGroundMusicActivity.this,SelectBackGroundMusicService.class);
							stopService(intent);
							Intent playIntent = new Intent(SelectBackGroundMusicActivity.this,SelectBackGroundMusicService.class);
							playIntent.putExtra("data", t.getUrl());
							startService(playIntent);
						}
						
						// Whatever the toggle did, a row click always makes this track the chosen
						// one.
						url = t.getUrl();
						name = t.getName();
						// Clears the preview and selection flags of every other id, so only this
						// row stays on.
						pauseChose(t.getId());
						ch_noselect.setChecked(false);
						map.put(t.getId(), true);
						checkbox.setChecked(true);
						checkBoxChose(t.getId());
					}
				});
			}
		};
		xlistview.setAdapter(adapter);
		
	}
	/**
	 * Sets every id except key to false, then redraws; put on an existing key only replaces a
	 * value, so the loop's iteration is not disturbed.
	 */
	private void pauseChose(String key){
		for (Map.Entry<String, Boolean> entry : mapause.entrySet()) {
			if (!key.equals(entry.getKey())) {
				mapause.put(entry.getKey(), false);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void checkBoxChose(String key){
		for (Map.Entry<String, Boolean> entry : map.entrySet()) {
			if (!key.equals(entry.getKey())) {
				map.put(entry.getKey(), false);
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Resets both maps to false for every id and redraws; the header click uses this.
	 */
	public void allCheckFalse(){
		for (Map.Entry<String, Boolean> entry : mapause.entrySet()) {
				mapause.put(entry.getKey(), false);
		}
		for (Map.Entry<String, Boolean> entry : map.entrySet()) {
				map.put(entry.getKey(), false);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Leaves without setting a result, stopping the preview first.
	 */
	public void onBackBtn(View view) {
		Intent intent = new Intent(this,SelectBackGroundMusicService.class);
		stopService(intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		// Stops the preview however the activity ends.
		stopService(new Intent(this, SelectBackGroundMusicService.class));
		super.onDestroy();
	}
	public void getRefreshHttpRespose() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tag", "bjyy");
		// Refresh always asks for the first page, 15 items at a time.
		params.add("startpage", "0");
		params.add("count", "15");
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/backgroundsong", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						xlistview.stopRefresh();
						if (!StringUtils.isEmpty(response.getDataContent())) {
							List<SelectBackGroundMusicInfo> list = JSONArray.parseArray(response.getDataContent(),SelectBackGroundMusicInfo.class);
							// Both maps are rebuilt from the new list so no flag from an earlier
							// list survives. Empty content leaves the list and the maps unchanged.
							map.clear();
							mapause.clear();
							for (int i = 0; i <= list.size()-1; i++){
								map.put(list.get(i).getId(),false);
								mapause.put(list.get(i).getId(),false);
							}
							adapter.setDatas(list);
						}
					}

					@Override
					public void onFailure(String errorCode, String msg) {
						xlistview.stopRefresh();
						CommonTools.showShortToast(SelectBackGroundMusicActivity.this,msg);
					}
				}, true));
	}

    public void getOnLoadHttpRespose() {
    	RequestParams params = new RequestParams();
    	params.add("sid", baseApplication.getSessionId());
		params.add("tag", "bjyy");
		params.add("startpage", page + "");
		params.add("count", "15");
    	 HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/backgroundsong", params,
                 new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				xlistview.stopLoadMore();
				if (!StringUtils.isEmpty(response.getDataContent())) {
					// page advances only on a non-empty response, so after a failure or an empty
					// response the next load-more asks for the same page again.
					page = page + 1;
						List<SelectBackGroundMusicInfo> list = JSONArray.parseArray(response.getDataContent(),SelectBackGroundMusicInfo.class);
					for (int i = 0; i < list.size(); i++) {
						// New ids start unchecked; an id that is already present is reset to
						// false.
						map.put(list.get(i).getId(),false);
						mapause.put(list.get(i).getId(),false);

					}
					adapter.addDatas(list);
				}
			}
					
			@Override
			public void onFailure(String errorCode, String msg) {
				xlistview.stopLoadMore();
				CommonTools.showShortToast(SelectBackGroundMusicActivity.this,msg);
			}
		},true));
		}
        
}
