/*
 * Shows a paged list of StoryInfo records for one category or one label set, fetched from a REST
 * service into a pull-to-refresh XListView. initView reads the intent extras and picks the mode:
 * category mode uses requestPss and label mode uses requestPss_02. onStart, onRefresh and
 * onLoadMore go through refreshListViewInBackground or loadMoreInBackground, whose async callbacks
 * post Messages to mHandler. mHandler parses each JSON page into maps appended to dataList,
 * advances currentNum and clears the refustOrMore guard. Tapping a row opens the detail screen
 * when its state is 1, otherwise the payment screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.ChildrenBecomingListAdapter;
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

/**
 * 儿童话剧--列表界面
 *
 */
public class ChildrenBecomingListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private TextView tvTitle;
	private TextView tvSearchCond;
	private XListView lvStory;
	private ChildrenBecomingListAdapter adapter;
	private List<HashMap<String, Object>> dataList;
	private Button btnOk;
	private String cateId;
	private String searchLabelIds = "";
	/**
	 * Next page number to request, starting at 1; each non-empty page increments it, so after page
	 * 1 loads a load-more asks for page 2.
	 */
	private int currentNum = 1;
	private String intentTag = "";
	/**
	 * Page size, kept as a string because requestPss_02 sends it as-is, while requestPss parses it
	 * to an int for the pager.
	 */
	private final String COUNT = "10";
	private final String FIRSTNUM = "1";
	private final String CATETAG = "StoryCateActivity";
	private final String LABELTAG = "StoryLabelActivity";
	/**
	 * True while a refresh or load-more request is in flight; onRefresh and onLoadMore return
	 * early while it is set, and every result path in mHandler sets it back to false.
	 */
	private boolean refustOrMore = false;
	/**
	 * Turns the createtime Date of a row into a "yyyy-MM-dd" string for the detail screen.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById and initView, because initView uses the views
		// looked up here.
		setContentView(R.layout.activity_storylist);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSearchCond = (TextView) findViewById(R.id.tvSearchCond);
		lvStory = (XListView) findViewById(R.id.lvStory);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	@Override
	protected void initView() {
		lvStory.setXListViewListener(this);
		lvStory.setPullLoadEnable(true);
		lvStory.setPullRefreshEnable(true);
		// Image loading keeps running during a touch scroll and pauses only during a fling.
		lvStory.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));

		// An empty cateId makes requestPss close the activity instead of querying, but only in
		// category mode.
		cateId = getIntent().getStringExtra("cate_id");
		tvTitle.setText(getIntent().getStringExtra("name"));
		btnOk.setText(StringUtils.getText(this, R.string.wholeoth));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把siC传到收费界面
				SqlQuery query = new SqlQuery();
				// Builds the same category query as requestPss but without a pager, and hands its
				// JSON to the pay-list screen.
				query.setTable("StoryInfo");
				SqlConds cond = new SqlConds();
				cond.add("cate_id", cateId);
				cond.add("tag", "zxcc");
				query.addCond(cond);
				SqlSorts order = new SqlSorts();
				order.addDesc("createtime");
				query.addOrder(order);

				Intent intent = new Intent(ChildrenBecomingListActivity.this,
						ChildrenBecomingAllPayListActivity.class);
				intent.putExtra("searchcontent", query.toJsonString());
				startActivity(intent);
			}
		});

		adapter = new ChildrenBecomingListAdapter(this);
		// Holds every page loaded so far; mHandler passes it to the adapter after each page.
		dataList = new ArrayList<HashMap<String, Object>>();
		lvStory.setAdapter(adapter);
		lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				List<HashMap<String, Object>> mlist = adapter.getDataList();
				// The data index is the tapped position minus one, so position 0 is treated as a
				// row above the data; tapping position 3 reads item 2.
				int tempposition = position - 1;
				// state is stored with getIntValue, so a record missing it holds 0 and goes to the
				// payment branch; only state 1 opens the detail screen.
				if (1 == ((Integer) mlist.get(tempposition).get("state")).intValue()) {

					Intent intent = new Intent(ChildrenBecomingListActivity.this,
							ChildrenBecominginfoActivity.class);
					intent.putExtra("name", (String) adapter.getDataList()
							.get(tempposition).get("name"));
					intent.putExtra("info_id", (String) adapter.getDataList()
							.get(tempposition).get("id"));
					intent.putExtra("sets", (String) adapter.getDataList()
							.get(tempposition).get("number"));
					intent.putExtra("img", (String) adapter.getDataList()
							.get(tempposition).get("img"));
					intent.putExtra("author", (String) adapter.getDataList()
							.get(tempposition).get("author"));
					intent.putExtra("ages", (String) adapter.getDataList()
							.get(tempposition).get("ages"));
					intent.putExtra("playtimes", (String) adapter.getDataList()
							.get(tempposition).get("playtimes"));
					// createtime is null when the JSON had no createTime; an empty string is sent
					// then, otherwise a date such as 2020-05-01.
					intent.putExtra("createtime",
							adapter.getDataList()
									.get(tempposition).get("createtime") == null ? ""
									: dateFormat
									.format(adapter.getDataList()
											.get(tempposition).get("createtime")));
					intent.putExtra("note", (String) adapter.getDataList()
							.get(tempposition).get("note"));
					intent.putExtra("type", (String) adapter.getDataList()
							.get(tempposition).get("type"));
					startActivity(intent);
				}else{
					// The payment screen gets only the id, amount and name of the row.
					Intent intent = new Intent(ChildrenBecomingListActivity.this,
							ChildrenBecomingPayMentActivity.class);
					intent.putExtra("infoid", (String) adapter.getDataList().get(tempposition).get("id"));
					intent.putExtra("amt", (Float) adapter.getDataList().get(tempposition).get("amt"));
					intent.putExtra("name", (String) adapter.getDataList().get(tempposition).get("name"));
					startActivity(intent);
				}
			}
		});
		// 根据需求，判断执行不同PSS
		if (getIntent().getStringExtra("activity").equals(LABELTAG)) {
			// Label mode keeps the label ids for requestPss_02 and shows the label name; category
			// mode shows the category name instead.
			intentTag = LABELTAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("labelName"));
			// 根据标签名和内容查询
			searchLabelIds = getIntent().getStringExtra("labelIds");
		} else {
			intentTag = CATETAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("name"));
		}
	}

	@Override
	protected void onStart() {
		// Runs every time the activity becomes visible, so returning from the detail or payment
		// screen reloads page 1 and drops the pages loaded before.
		refreshListViewInBackground();
		super.onStart();
	}

	// 请求数据
	public void requestPss(int num) {

		// The activity is closed when there is no category to query.
		if (StringUtils.isEmpty(cateId)) {
			AppManager.getInstance().killActivity(this);
			return;
		}
		SqlQuery query = new SqlQuery();
		query.setTable("StoryInfo");
		SqlConds cond = new SqlConds();
		cond.add("cate_id", cateId);
		cond.add("tag", "zxcc");
		query.addCond(cond);
		SqlSorts order = new SqlSorts();
		order.addDesc("createtime");
		query.addOrder(order);
		// Requests page num with COUNT rows, e.g. num 2 asks for rows 11 to 20 when pages are
		// 1-based.
		query.setPager(num, Integer.parseInt(COUNT));
		RequestParams params = new RequestParams();
		params.add("searchcontent", query.toJsonString());
		// The session id goes with every request.
		params.add("sid", baseApplication.getSessionId());
		HttpClientUtil
				.asyncPost(
						"http://www.storyserver.example:8091/rest/story/query/storyinfo1",
						params,
						new GenericResponseHandler(this,
								new LoadDatahandler() {
									@Override
									public void onSuccess(
											PssGenericResponse response) {
										// Both callbacks send results through mHandler: arg1 1
										// carries the data content and arg1 -1 carries the error
										// message. mHandler then updates the list and shows
										// toasts.
										Message msg = new Message();
										msg.arg1 = 1;
										msg.obj = response.getDataContent();
										mHandler.sendMessage(msg);
									}

									@Override
									public void onFailure(String errCode,
																							String errorMsg) {
										Message msg = new Message();
										msg.arg1 = -1;
										msg.obj = errorMsg;
										mHandler.sendMessage(msg);
									}
								}, true));
	}

	// 请求根据标签名和内容查询的数据
	public void requestPss_02(String label_ids, String name, String pagenum,
														String count) {
		RequestParams params = new RequestParams();
		params.add("label_ids", label_ids);
		params.add("name", name);
		// This service takes zero-based page numbers, so currentNum 1 is sent as 0 and 3 as 2;
		// requestPss passes its number unchanged.
		params.add("pagenum", (Integer.parseInt(pagenum) - 1) + "");
		params.add("count", count);
		params.add("tag", "zxcc");
		params.add("sid", baseApplication.getSessionId());
		HttpClientUtil
				.asyncPost(
						"http://www.storyserver.example:8091/rest/story/query/storybylabelandname1",
						params,
						new GenericResponseHandler(this,
								new LoadDatahandler() {
									@Override
									public void onSuccess(
											PssGenericResponse response) {
										Message msg = new Message();
										msg.arg1 = 1;
										msg.obj = response.getDataContent();
										mHandler.sendMessage(msg);
									}

									@Override
									public void onFailure(String errCode,
																							String errorMsg) {
										Message msg = new Message();
										msg.arg1 = -1;
										msg.obj = errorMsg;
										mHandler.sendMessage(msg);
									}
								}, true));
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
				case 1:
					// A null payload is treated the same as an empty array.
					JSONArray array = msg.obj == null ? null : JSONArray.parseArray(msg.obj.toString());
					if (array == null || array.size() == 0) {
						// An empty first page clears the list and shows the not-found toast. An
						// empty later page means the end of the data, so it shows the
						// loaded-completed toast. currentNum does not advance, so the next
						// load-more asks for the same page again.
						if (currentNum == 1) {
							adapter.getDataList().clear();
							adapter.notifyDataSetChanged();
							CommonTools.showShortToast(
									ChildrenBecomingListActivity.this,
									StringUtils.getText(ChildrenBecomingListActivity.this,
											R.string.didnotfindthestoryyouwant));
						} else {
							CommonTools.showShortToast(
									ChildrenBecomingListActivity.this,
									StringUtils.getText(ChildrenBecomingListActivity.this,
											R.string.loadedcompleted));
						}
						// The guard must be cleared and the indicators stopped even when nothing
						// was added; otherwise no further refresh or load-more could start.
						refustOrMore = false;
						onLoad();
						return;
					}

					for (int i = 0; i < array.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The fields are copied under the keys that the click listener and adapter
						// read; note the JSON key createTime is stored as createtime.
						map.put("id", array.getJSONObject(i).getString("id")); // 话剧id
						map.put("img", array.getJSONObject(i).getString("img"));
						map.put("name", array.getJSONObject(i).getString("name")); // 话剧名称
						map.put("author", array.getJSONObject(i).getString(
								"author"));
						map.put("ages",
								array.getJSONObject(i).getString("ages"));
						map.put("number", array.getJSONObject(i).getString(
								"number"));
						map.put("playtimes", array.getJSONObject(i).getString(
								"playtimes"));

						map.put("createtime",
								array.getJSONObject(i).getDate("createTime"));
						map.put("note", array.getJSONObject(i).getString("note"));
						map.put("type", array.getJSONObject(i).getString("type"));
						map.put("amt", array.getJSONObject(i).getFloat("amt"));
						map.put("state", array.getJSONObject(i).getIntValue("state"));

						dataList.add(map);

					}
					// The whole accumulated list goes to the adapter. Then currentNum moves on, so
					// the next load-more asks for the following page.
					adapter.setDataList(dataList);
					currentNum++;
					refustOrMore = false;
					onLoad();
					break;
				case -1:
					// A failure on the first page clears the list. A failure on a later page keeps
					// the loaded rows and shows the same loaded-completed toast as the end of the
					// data.
					if (currentNum == 1) {
						CommonTools.showShortToast(
								ChildrenBecomingListActivity.this,
								StringUtils.getText(ChildrenBecomingListActivity.this,
										R.string.failedtogetdata));
						adapter.getDataList().clear();
						adapter.notifyDataSetChanged();
					} else {
						CommonTools.showShortToast(
								ChildrenBecomingListActivity.this,
								StringUtils.getText(ChildrenBecomingListActivity.this,
										R.string.loadedcompleted));
					}
					refustOrMore = false;
					onLoad();
					break;
			}
		};
	};

	/**
	 * 顶部返回按钮
	 *
	 * @param view
	 */
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

	@Override
	public void onRefresh() {
		if (!StringUtils.isEmpty(getIntent().getStringExtra("name"))) {
			if (dataList.size() == 0) {
				getIntent().getStringExtra("name");
			}
		}

		// Drops the pull when a request is already running, so only one request is outstanding at
		// a time.
		if (refustOrMore) {
			return;
		} else {
			refustOrMore = true;

		}
		refreshListViewInBackground();
	}

	@Override
	public void onLoadMore() {
		if (!StringUtils.isEmpty(getIntent().getStringExtra("name"))) {
			dataList.size();
		}
		if (refustOrMore) {
			return;
		} else {
			refustOrMore = true;
		}
		loadMoreInBackground();
	}

	@UiThread
	void refreshListViewInBackground() {
		// Clears the rows and resets currentNum before requesting page 1, so the new results
		// append to an empty list.
		dataList.clear();
		adapter.notifyDataSetChanged();
		currentNum = 1;
		if (intentTag.equals(CATETAG)) {
			requestPss(Integer.parseInt(FIRSTNUM));
		} else {
			requestPss_02(searchLabelIds,
					getIntent().getStringExtra("name"), FIRSTNUM,
					COUNT);

		}
	}

	@UiThread
	void loadMoreInBackground() {
		// Asks for the page currentNum points at in the active mode; the label mode sends it as a
		// string that requestPss_02 makes zero-based.
		if (intentTag.equals(CATETAG)) {
			requestPss(currentNum);
		} else {
			requestPss_02(searchLabelIds,
					getIntent().getStringExtra("name"),
					currentNum + "", COUNT);
		}

	}

	private void onLoad() {
		// Stops both the header and footer indicators, since a result can end either a refresh or
		// a load-more, and sets the refresh-time label text.
		lvStory.stopRefresh();
		lvStory.stopLoadMore();
		lvStory.setRefreshTime("刚刚");
	}
}
