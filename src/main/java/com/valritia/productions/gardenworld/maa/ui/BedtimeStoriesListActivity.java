/*
 * Shows a paged list of stories fetched from a remote story service, either by category or by
 * label ids plus a search name, and opens a detail screen for a tapped row. initView reads the
 * launching intent's "activity" extra to choose the mode and stores it in intentTag; refresh and
 * load-more use intentTag to pick one of the two request methods. Both request methods pass their
 * reply to mHandler as a Message with arg1 1 for data or -1 for a failure text. The handler
 * appends the parsed rows to dataList, advances currentNum and stops the list's pull animations.
 * refustOrMore blocks a second pull while a request is outstanding, and the handler clears it.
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
import com.valritia.productions.gardenworld.maa.adapter.BedtimeStoriesListAdapter;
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

public class BedtimeStoriesListActivity extends BaseActivity implements XListView.IXListViewListener{

	private LinearLayout layNewmail;
	private XListView lvStory;
	private AutoCompleteTextView atvSearch;
	private TextView tvSearchCond;
	private BedtimeStoriesListAdapter adapter;
	private List<HashMap<String, Object>> dataList;
	private String cateId;
	private String searchLabelIds = "";
	private int currentNum = 1;
	private String intentTag = "";
	/**
	 * Page size and first page number are kept as strings because requestPss_02 takes string
	 * arguments; requestPss parses them to ints.
	 */
	private final String COUNT = "10";
	private final String FIRSTNUM = "1";
	private final String CATETAG = "StoryCateActivity";
	private final String LABELTAG = "StoryLabelActivity";
	/**
	 * True from the moment a refresh or load-more request is sent until mHandler handles its
	 * reply.
	 */
	private boolean refustOrMore = false;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any arg1 other than 1 or -1 is ignored, which leaves refustOrMore set.
			switch (msg.arg1) {
			case 1:
				JSONArray jsonArray = msg.obj == null ? null : JSONArray.parseArray(msg.obj.toString());
				if (jsonArray == null || jsonArray.size() == 0) {
					// currentNum is still 1 only when the first page was asked for, so an empty
					// reply means nothing matched and the visible list is emptied; on a later page
					// it means the end was reached.
					if (currentNum == 1) {
						CommonTools.showShortToast(BedtimeStoriesListActivity.this, getResources().getString(R.string.didnotfindthestoryyouwant));
						adapter.getDataList().clear();
						adapter.notifyDataSetChanged();
					}else{
						CommonTools.showShortToast(BedtimeStoriesListActivity.this, getResources().getString(R.string.loadedcompleted));
					}
					// The flag is cleared before onLoad so that the next pull can send a request.
					refustOrMore = false;
					onLoad();
					return;
				}
				for (int i = 0; i < jsonArray.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", jsonArray.getJSONObject(i).getString("id"));
					map.put("img", jsonArray.getJSONObject(i).getString("img"));
					map.put("name", jsonArray.getJSONObject(i).getString("name"));
					map.put("author", jsonArray.getJSONObject(i).getString("author"));
					map.put("ages", jsonArray.getJSONObject(i).getString("ages"));
					map.put("number", jsonArray.getJSONObject(i).getString("number"));
					map.put("playtimes", jsonArray.getJSONObject(i).getString("playtimes"));
					// createTime is read as a Date rather than a String, so the click handler must
					// format it with dateFormat before putting it in the intent.
					map.put("createtime", jsonArray.getJSONObject(i).getDate("createTime"));
					map.put("note", jsonArray.getJSONObject(i).getString("note"));
					map.put("type", jsonArray.getJSONObject(i).getString("type"));
					dataList.add(map);
				}
				// dataList keeps the rows of earlier pages, so the list handed over grows by one
				// page with each successful reply.
				adapter.setDataList(dataList);
				// Only a non-empty page advances the counter; after pages 1 and 2 have loaded it
				// is 3, which is the page loadMoreInBackground asks for next.
				currentNum += 1;
				refustOrMore = false;
				onLoad();
				break;
			case -1:
				if (currentNum == 1) {
					CommonTools.showShortToast(BedtimeStoriesListActivity.this, getResources().getString(R.string.didnotfindthestoryyouwant));
					adapter.getDataList().clear();
					adapter.notifyDataSetChanged();
				}else{
					CommonTools.showShortToast(BedtimeStoriesListActivity.this, getResources().getString(R.string.loadeinto));
				}
				refustOrMore = false;
				onLoad();
				break;
			}
		}
	};
	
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
		/**
		 * 是否需要加载更多数据，设为true
		 */
		lvStory.setPullLoadEnable(true);
		/**
		 * 是否需要下拉刷新，设为true
		 */
		lvStory.setPullRefreshEnable(true);
		/**
		 * 滚动监听。快速滑动时暂停加载图片
		 */
		lvStory.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		cateId = getIntent().getStringExtra("cate_id");
		atvSearch.setHint(getResources().getString(R.string.inputbabylikestory));
		layNewmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With an empty search box the user gets a prompt toast and no request is sent.
				if (StringUtils.isEmpty(atvSearch.getText().toString())) {
					CommonTools.showShortToast(BedtimeStoriesListActivity.this, getResources().getString(R.string.pleaseentersearchkeywords));
					return;
				}
				// A button search always switches to label mode and restarts at page 1 with the
				// current searchLabelIds, so a later refresh repeats this search.
				currentNum = Integer.parseInt(FIRSTNUM);
				intentTag = LABELTAG;
				dataList.clear();
				adapter.notifyDataSetChanged();
				requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);
			}
		});
		// The adapter and dataList are created before the request at the end of initView, because
		// the handler and the search listener both use them.
		adapter = new BedtimeStoriesListAdapter(this);
		dataList = new ArrayList<HashMap<String,Object>>();
		lvStory.setAdapter(adapter);
		lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(BedtimeStoriesListActivity.this, BedtimeStoriesinfoActivity.class);
				// Rows are read at position - 1, so list position 1 maps to the first data entry.
				intent.putExtra("name", (String) adapter.getDataList().get(position - 1).get("name"));
				intent.putExtra("info_id", (String) adapter.getDataList().get(position - 1).get("id"));
				intent.putExtra("sets", (String) adapter.getDataList().get(position - 1).get("number"));
				intent.putExtra("img", (String) adapter.getDataList().get(position - 1).get("img"));
				intent.putExtra("author", (String) adapter.getDataList().get(position - 1).get("author"));
				intent.putExtra("ages", (String) adapter.getDataList().get(position - 1).get("ages"));
				intent.putExtra("playtimes", (String) adapter.getDataList().get(position - 1).get("playtimes"));
				// createtime is null when the reply held no date; an empty string is passed in
				// that case.
				intent.putExtra("createtime", adapter.getDataList().get(position - 1).get("createtime") == null ? "" : dateFormat.format(adapter.getDataList().get(position - 1).get("createtime")));
				intent.putExtra("note", (String) adapter.getDataList().get(position - 1).get("note"));
				intent.putExtra("type", (String) adapter.getDataList().get(position - 1).get("type"));
				startActivity(intent);
			}
		});
		
		// The "activity" extra must be present. Label mode reads the labelName, labelIds and name
		// extras, and any other value falls back to category mode using the cate_id read above.
		if (getIntent().getStringExtra("activity").equals(LABELTAG)) {
			intentTag = LABELTAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("labelName"));
			searchLabelIds = getIntent().getStringExtra("labelIds");
			atvSearch.setText(getIntent().getStringExtra("name"));
			requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);
		}else{
			intentTag = CATETAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("name"));
			requestPss(Integer.parseInt(FIRSTNUM));
		}
	}
	
	public void requestPss(int currentNum){
		// Without a category id the screen closes itself instead of sending a query.
		if (StringUtils.isEmpty(cateId)) {
			AppManager.getInstance().killActivity(BedtimeStoriesListActivity.this);
			return;
		}
		// Queries StoryInfo rows matching cate_id and the "wsgs" tag, newest createtime first, and
		// sends the query as JSON in the searchcontent field.
		SqlQuery query = new SqlQuery();
		query.setTable("StoryInfo");
		SqlConds conds = new SqlConds();
		conds.add("cate_id", cateId);
		conds.add("tag", "wsgs");
		query.addCond(conds);
		SqlSorts orders = new SqlSorts();
		orders.addDesc("createtime");
		query.addOrder(orders);
		// The parameter, not the field of the same name, picks the page; here pages are counted
		// from 1.
		query.setPager(currentNum, Integer.parseInt(COUNT));
		RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("searchcontent", query.toJsonString());
		HttpClientUtil.asyncPost("http://www.storyhost.example:8091/rest/story/query/storyinfo", params, new GenericResponseHandler(this, new LoadDatahandler() {
			
			@Override
			public void onSuccess(PssGenericResponse result) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = result.getDataContent();
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String status, String msgShow) {
				Message msg = new Message();
				msg.arg1 = -1;
				msg.obj = msgShow;
				mHandler.sendMessage(msg);
			}
		}, true));
	}
	
	public void requestPss_02(String label_ids, String name, String pagenum, String count){
		RequestParams params = new RequestParams();
		params.add("label_ids", label_ids);
		params.add("name", name);
		// This endpoint takes pages counted from 0, so "1" is sent as "0" and "3" as "2".
		params.add("pagenum", (Integer.parseInt(pagenum) - 1) + "");
		params.add("count", count);
		params.add("tag", "wsgs");
		HttpClientUtil.asyncPost("http://www.storyhost.example:8091/rest/story/query/storybylabelandname", params, new GenericResponseHandler(this, new LoadDatahandler() {
			
			@Override
			public void onSuccess(PssGenericResponse result) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = result.getDataContent();
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String status, String msgShow) {
				Message msg = new Message();
				msg.arg1 = -1;
				msg.obj = msgShow;
				mHandler.sendMessage(msg);
			}
		}, true));
	}
	
	public void onBackBtn(View view){
		AppManager.getInstance().killActivity(this);
	}
	
	@Override
	public void onRefresh() {
		// Search text with an empty list is cleared before reloading, so in label mode the next
		// request sends an empty name.
		if (!StringUtils.isEmpty(atvSearch.getText().toString()) && dataList.size() == 0) {
			atvSearch.setText("");
		}
		// A pull made while a request is outstanding is ignored.
		if (refustOrMore) {
			return;
		}
		refustOrMore = true;
		refreshListViewInBackground();
	}
	@Override
	public void onLoadMore() {
		if (!StringUtils.isEmpty(atvSearch.getText().toString()) && dataList.size() == 0) {
			atvSearch.setText("");
		}
		if (refustOrMore) {
			return;
		}
		refustOrMore = true;
		loadMoreInBackground();
		
	}
	
	@UiThread
	void refreshListViewInBackground(){
		// Refresh empties the list and resets the page to 1 before sending the request for the
		// current mode.
		dataList.clear();
		adapter.notifyDataSetChanged();
		currentNum = 1;
		if(intentTag.equals(CATETAG)){
			requestPss(Integer.parseInt(FIRSTNUM));
		}else{
			requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);
		}
	}
	
	@UiThread
	void loadMoreInBackground(){
		// Asks for page currentNum, which the handler advanced after the last non-empty page.
		if(intentTag.equals(CATETAG)){
			requestPss(currentNum);
		}else{
			requestPss_02(searchLabelIds, atvSearch.getText().toString(), currentNum + "", COUNT);
		}
	}

	/**
	 * Stops both pull animations whichever one started the request, and updates the refresh-time
	 * label.
	 */
	private void onLoad() {
		lvStory.stopRefresh();
		lvStory.stopLoadMore();
		lvStory.setRefreshTime("刚刚");
	}
}
