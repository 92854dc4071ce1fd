/*
 * Shows a paged list of parent-child lessons fetched by the tag qzjc, with pull to refresh and
 * pull to load more; tapping a row opens StoryinfoActivity with that row's fields. currentNum
 * holds the next page to fetch, starting at 1, and dataList collects every row loaded so far. Each
 * successful non-empty page is appended to dataList and advances currentNum, while onRefresh
 * resets both before fetching the first page again. After every successful answer the adapter is
 * given the whole accumulated list, not just the new page.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.ParentClassAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 亲子教程：按标签 "qzjc" 分页查询的节目列表，点击进入 StoryinfoActivity。
 */
public class ParentClassActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final String TAG_PARENTCLASS = "qzjc";
	/**
	 * Page size sent with every request, as text because RequestParams takes strings.
	 */
	private final String COUNT = "10";
	private TextView tvTitle;
	private XListView lvStory;
	private ParentClassAdapter adapter;
	private List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * One-based number of the next page to load. It only grows after a page has actually returned
	 * rows, so an empty or failed load retries the same page next time.
	 */
	private int currentNum = 1;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parentclass);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvStory = (XListView) findViewById(R.id.lvStory);
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, R.string.ParentingWorkshop));
		adapter = new ParentClassAdapter(this);
		lvStory.setAdapter(adapter);
		lvStory.setXListViewListener(this);
		lvStory.setPullLoadEnable(true);
		lvStory.setPullRefreshEnable(true);
		lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView 有一个头部，数据从 position 1 开始
				HashMap<String, Object> map = adapter.getDataList().get(position - 1);
				Intent intent = new Intent(ParentClassActivity.this, StoryinfoActivity.class);
				intent.putExtra("name", (String) map.get("name"));
				intent.putExtra("info_id", (String) map.get("id"));
				intent.putExtra("sets", (String) map.get("number"));
				intent.putExtra("img", (String) map.get("img"));
				intent.putExtra("author", (String) map.get("author"));
				intent.putExtra("ages", (String) map.get("ages"));
				intent.putExtra("playtimes", (String) map.get("playtimes"));
				// createtime is stored as a Date or null, so it is formatted here; a missing date
				// is sent as an empty string rather than null.
				intent.putExtra("createtime", map.get("createtime") == null ? "" : dateFormat.format(map.get("createtime")));
				intent.putExtra("note", (String) map.get("note"));
				intent.putExtra("type", (String) map.get("type"));
				startActivity(intent);
			}
		});
		requestPss(currentNum);
	}

	@Override
	public void onRefresh() {
		// Resetting both the page number and the list before the request keeps the refreshed first
		// page from being appended after the old rows.
		currentNum = 1;
		dataList.clear();
		requestPss(currentNum);
	}

	@Override
	public void onLoadMore() {
		// Requests the page currentNum already points to, since currentNum was advanced after the
		// last successful page.
		requestPss(currentNum);
	}

	public void requestPss(int pagenum) {
		RequestParams rp = new RequestParams();
		rp.add("label_ids", "");
		rp.add("name", "");
		// The server takes a zero-based page index, so page 1 is sent as 0 and page 3 as 2.
		rp.add("pagenum", (pagenum - 1) + "");
		rp.add("count", COUNT);
		rp.add("tag", TAG_PARENTCLASS);
		HttpClientUtil.asyncPost(UrlConstants.STORY_FINDSTORYBYLABELANDNAME, rp,
				new GenericResponseHandler(this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse response) {
						JSONArray jArray = JSONArray.parseArray(response.getDataContent());
						// A null or empty array leaves currentNum unchanged. The toast uses
						// currentNum to tell the cases apart: on page 1 it means nothing was
						// found, and on a later page it means everything has been loaded.
						if (jArray == null || jArray.size() == 0) {
							CommonTools.showShortToast(ParentClassActivity.this,
									currentNum == 1 ? "没有查到相关内容" : "已加载到最多");
						} else {
							for (int i = 0; i < jArray.size(); i++) {
								JSONObject obj = jArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", obj.getString("id"));
								map.put("img", obj.getString("img"));
								map.put("name", obj.getString("name"));
								map.put("author", obj.getString("author"));
								map.put("ages", obj.getString("ages"));
								map.put("number", obj.getString("number"));
								map.put("playtimes", obj.getString("playtimes"));
								// The date is read from createTime but stored under createtime,
								// the key the click handler reads.
								map.put("createtime", obj.getDate("createTime"));
								map.put("note", obj.getString("note"));
								map.put("type", obj.getString("type"));
								dataList.add(map);
							}
							currentNum++;
						}
						// The adapter is updated on every success, even when nothing was added, so
						// a refresh that returns nothing still shows the cleared list.
						adapter.setDataList(dataList);
						onLoad();
					}

					@Override
					public void onFailure(String errorCode, String message) {
						CommonTools.showShortToast(ParentClassActivity.this,
								currentNum == 1 ? "没有查到相关内容" : "已加载到最多");
						// onLoad is called on both the success and the failure path, so the header
						// and footer stop spinning whatever the outcome.
						onLoad();
					}
				}, true));
	}

	private void onLoad() {
		lvStory.stopRefresh();
		lvStory.stopLoadMore();
		lvStory.setRefreshTime("刚刚");
	}

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}
}
