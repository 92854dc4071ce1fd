/*
 * Shows a paged, pull-to-refresh list of songs in one of two modes chosen by the "activity" extra.
 * Label mode sends label ids and a keyword to a label-and-name endpoint. Category mode queries the
 * StoryInfo table by cate_id, newest first. intentTag remembers the mode so refresh, load-more and
 * the search button reissue the matching request, and currentNum holds the next 1-based page.
 * refustOrMore is raised before each request and cleared in every handler branch, so new requests
 * are dropped until the current answer arrives. Both request methods report through mHandler,
 * which appends rows or shows a message and stops the pull animations via onLoad; tapping a row
 * opens ClassicSonginfoActivity with that row's fields.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.ClassicSongsListAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlSorts;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class ClassicSongsListActivity extends BaseActivity implements XListView.IXListViewListener {
	private AutoCompleteTextView atvSearch;
	private LinearLayout layNewmail;
	private TextView tvSearchCond;
	private XListView lvStory;
	private ClassicSongsListAdapter adapter;
	private List<HashMap<String, Object>> dataList;
	private String searchLabelIds = "";
	/**
	 * Next page to request, 1-based; reset to 1 on refresh or a new search, and advanced only
	 * after a non-empty page arrives.
	 */
	private int currentNum = 1;
	private String intentTag = "";
	private String cateId;
	/**
	 * Page size as text, because requestPss_02 sends it as a request parameter; requestPss parses
	 * it to an int.
	 */
	private final String COUNT = "10";
	private final String FIRSTNUM = "1";
	private final String CATETAG = "StoryCateActivity";
	private final String LABELTAG = "StoryLabelActivity";
	// 请求刷新和加载更多的标记
	private boolean refustOrMore = false;

	/**
	 * Formats the Date stored under "createtime" into the text passed to the detail screen.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bedlist);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		atvSearch = (AutoCompleteTextView) findViewById(R.id.atvSearch);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
		tvSearchCond = (TextView) findViewById(R.id.tvSearchCond);
		lvStory = (XListView) findViewById(R.id.lvStory);
	}
	
	@Override
	protected void initView() {
		lvStory.setXListViewListener(this);
		lvStory.setPullLoadEnable(true);
		lvStory.setPullRefreshEnable(true);
		// Image loading continues while the list scrolls and pauses during a fling.
		lvStory.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		cateId = getIntent().getStringExtra("cate_id");
		atvSearch.setHint(getResources().getString(R.string.babylovesongsinput));
		layNewmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(atvSearch.getText().toString())) {
					CommonTools.showShortToast(ClassicSongsListActivity.this, ClassicSongsListActivity.this.getResources().getString(R.string.pleaseentersearchkeywords));
				}else {
					// A search press while a request is outstanding is ignored, not queued.
					if (refustOrMore) {
						return;
					}
					refustOrMore = true;
					currentNum = 1; 
					// A search always switches to label mode, even on a screen opened in category
					// mode. In that case searchLabelIds is still empty, so the search runs on the
					// keyword alone.
					intentTag = LABELTAG;
					// The list is emptied before requesting page 1 because the handler only
					// appends.
					dataList.clear();
					adapter.notifyDataSetChanged();
					requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);
				}
			}
		});
		adapter = new ClassicSongsListAdapter(this);
		dataList = new ArrayList<HashMap<String,Object>>();
		lvStory.setAdapter(adapter);
		lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				Intent intent = new Intent(ClassicSongsListActivity.this, ClassicSonginfoActivity.class);
				// Row data is read at position-1: list position 1 maps to the first entry of the
				// adapter's list.
				intent.putExtra("name", (String) adapter.getDataList().get(position-1).get("name"));
				intent.putExtra("info_id", (String) adapter.getDataList().get(position-1).get("id"));
				intent.putExtra("sets", (String) adapter.getDataList().get(position-1).get("number"));
				intent.putExtra("img", (String) adapter.getDataList().get(position-1).get("img"));
				intent.putExtra("author", (String) adapter.getDataList().get(position-1).get("author"));
				intent.putExtra("ages", (String) adapter.getDataList().get(position-1).get("ages"));
				intent.putExtra("playtimes", (String) adapter.getDataList().get(position-1).get("playtimes"));
				// A missing creation date becomes an empty string, not a formatted date.
				intent.putExtra("createtime", adapter.getDataList().get(position-1).get("createtime")==null?"":dateFormat.format(adapter.getDataList().get(position-1).get("createtime")));
				intent.putExtra("note", (String) adapter.getDataList().get(position-1).get("note"));
				intent.putExtra("type", (String) adapter.getDataList().get(position-1).get("type"));
				intent.putExtra("tag", "jdeg");
				ClassicSongsListActivity.this.startActivity(intent);
			}
		});
		// The flag is raised before the first request so an early pull gesture cannot start a
		// second one.
		refustOrMore = true;
		// Label mode takes the caption, label ids and keyword from the extras set by the label
		// screen; any other value selects category mode.
		if (getIntent().getStringExtra("activity").equals(LABELTAG)) {
			intentTag = LABELTAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("labelName"));
			searchLabelIds = getIntent().getStringExtra("labelIds");
			atvSearch.setText(getIntent().getStringExtra("name"));
			requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);
		}else {
			intentTag = CATETAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("name"));
			requestPss(Integer.parseInt(FIRSTNUM));
		}
	}
	
	public void requestPss(int pagenum) {
		// Without a category id there is nothing to query, so the screen closes instead.
		if (StringUtils.isEmpty(cateId)) {
			AppManager.getInstance().killActivity(this);
			return;
		}
		SqlQuery sqlq = new SqlQuery();
		sqlq.setTable("StoryInfo");
		SqlConds sc = new SqlConds();
		sc.add("cate_id", cateId);
		sc.add("tag", "jdeg");
		sqlq.addCond(sc);
		SqlSorts ss = new SqlSorts();
		ss.addDesc("createtime");
		sqlq.addOrder(ss);
		// This endpoint takes the 1-based page as is, with a page size of 10.
		sqlq.setPager(pagenum, Integer.parseInt(COUNT));
		RequestParams params = new RequestParams();
		params.add("searchcontent", sqlq.toJsonString());
		HttpClientUtil.asyncPost("http://www.songs-service.example:8091/rest/story/query/storyinfo", params,
				new GenericResponseHandler(ClassicSongsListActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(PssGenericResponse ret) {
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = ret.getDataContent();
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(String statuscode, String message) {
								Message msg = new Message();
								msg.arg1 = -1;
								msg.obj = message;
								mHandler.sendMessage(msg);
							}
						}, true));
	}
	
	public void requestPss_02(String label_ids, String name, String pageNum, String count) {
		RequestParams params = new RequestParams();
		params.add("label_ids", label_ids);
		params.add("name", name);
		// This endpoint takes a zero-based page, so "1" is sent as "0" and currentNum 3 as "2".
		params.add("pagenum", (Integer.parseInt(pageNum)-1)+"");
		params.add("count", count);
		params.add("tag", "jdeg");
		HttpClientUtil.asyncPost("http://www.songs-service.example:8091/rest/story/query/storybylabelandname",	params,
				new GenericResponseHandler(ClassicSongsListActivity.this,
						new LoadDatahandler() {
							
							@Override
							public void onSuccess(PssGenericResponse ret) {
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = ret.getDataContent();
								mHandler.sendMessage(msg);
							}
							
							@Override
							public void onFailure(String statuscode, String message) {
								Message msg = new Message();
								msg.arg1 = -1;
								msg.obj = message;
								mHandler.sendMessage(msg);
							}
						}, true));
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case -1:
				// A failure on the first page clears the list and reports that nothing was found.
				// On later pages it only reports, and keeps the rows already loaded.
				if (currentNum == 1) {
					CommonTools.showShortToast(ClassicSongsListActivity.this, ClassicSongsListActivity.this.getResources().getString(R.string.dontfindyouwantsongs));
					adapter.getDataList().clear();
					adapter.notifyDataSetChanged();
				}else {
					CommonTools.showShortToast(ClassicSongsListActivity.this, ClassicSongsListActivity.this.getResources().getString(R.string.loadeinto));
				}
				refustOrMore = false;
				onLoad();
				break;
			case 1:
				// A null or empty result ends paging. On page 1 the list is cleared and a
				// not-found message appears; later pages only show the end-of-data message.
				// currentNum is not advanced, so a further load-more asks for the same page again.
				JSONArray ja = msg.obj == null ? null : JSONArray.parseArray(msg.obj.toString());
				if (null==ja || ja.size()==0) {
					if (currentNum == 1) {
						adapter.getDataList().clear();
						adapter.notifyDataSetChanged();
						CommonTools.showShortToast(ClassicSongsListActivity.this, ClassicSongsListActivity.this.getResources().getString(R.string.dontfindyouwantsongs));
					}else {
						CommonTools.showShortToast(ClassicSongsListActivity.this, ClassicSongsListActivity.this.getResources().getString(R.string.loadedcompleted));
					}
					refustOrMore = false;
					onLoad();
					break;
				}
				for (int i = 0; i < ja.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", ja.getJSONObject(i).getString("id"));
					map.put("img", ja.getJSONObject(i).getString("img"));
					map.put("name", ja.getJSONObject(i).getString("name"));
					map.put("author", ja.getJSONObject(i).getString("author"));
					map.put("ages", ja.getJSONObject(i).getString("ages"));
					map.put("number", ja.getJSONObject(i).getString("number"));
					map.put("playtimes", ja.getJSONObject(i).getString("playtimes"));
					// The JSON field "createTime" is read as a Date and stored under the lowercase
					// key "createtime" that the row click handler reads.
					map.put("createtime", ja.getJSONObject(i).getDate("createTime"));
					map.put("note", ja.getJSONObject(i).getString("note"));
					map.put("type", ja.getJSONObject(i).getString("type"));
					dataList.add(map);
				}
				// The accumulated list is handed over again, and the page advances: after the
				// first page of 10, currentNum becomes 2, which the label endpoint receives as 1.
				adapter.setDataList(dataList);
				currentNum++;
				refustOrMore = false;
				onLoad();
				break;
			}
		}
	};
	
	public void onBackBtn(View v){
		AppManager.getInstance().killActivity(this);
	}
	
	@Override
	public void onRefresh() {
		// When a keyword is shown but the list is empty, the keyword is cleared first, so the
		// label-mode refresh searches by labels alone. The clearing happens even if a request is
		// in flight.
		if (!StringUtils.isEmpty(atvSearch.getText().toString()) && dataList.size()==0) {
			atvSearch.setText("");
		}
		if (refustOrMore) {
			return;
		}
		refustOrMore = true;
		refreshListViewInBackground();
	}
	
	@Override
	public void onLoadMore() {
		if (!StringUtils.isEmpty(atvSearch.getText().toString()) && dataList.size()==0) {
			atvSearch.setText("");
		}
		if (refustOrMore) {
			return;
		}
		refustOrMore = true;
		loadMoreInBackground();
	}
	
	@UiThread
	void refreshListViewInBackground() {
		dataList.clear();
		adapter.notifyDataSetChanged();
		currentNum = 1;
		if (intentTag.equals(CATETAG)) {
			requestPss(Integer.parseInt(FIRSTNUM));
		}else {
			requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);
		}
	}

	@UiThread
	void loadMoreInBackground() {
		if (intentTag.equals(CATETAG)) {
			requestPss(currentNum);
		}else {
			requestPss_02(searchLabelIds, atvSearch.getText().toString(), currentNum+"", COUNT);
		}
	}

	/**
	 * 停止刷新、解除刷新效果，更新刷新时间
	 */
	private void onLoad() {
		// Both animations are stopped whichever gesture started the request, and the fixed
		// refresh-time text is set.
		lvStory.stopRefresh();
		lvStory.stopLoadMore();
		lvStory.setRefreshTime("刚刚");
	}
}
