/*
 * Lists stories a page at a time, either for one category or for a set of label ids plus a name,
 * depending on the "activity" extra from the calling screen. initView records which mode applies
 * in intentTag and issues the first page request; pull-to-refresh and load-more later reuse that
 * mode. Both request methods post their results as a Message to mHandler, which appends parsed
 * rows to dataList, advances currentNum and resets the busy flag. Tapping a row opens either the
 * detail screen or the payment screen, depending on the row's state value.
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
import com.valritia.productions.gardenworld.maa.adapter.StoryListAdapter;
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
 * 故事列表活动
 *
 */
public class BookReadingListActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private TextView tvTitle;
	private TextView tvSearchCond;
	private XListView lvStory;
	private Button btnOk;
	private StoryListAdapter adapter;
	private List<HashMap<String, Object>> dataList;
	private String cateId;
	/**
	 * Comma-separated label ids from the label screen, reused unchanged on every refresh and
	 * load-more in label mode.
	 */
	private String searchLabelIds = "";
	/**
	 * One-based number of the next page to request; it only moves forward when a page comes back
	 * non-empty, and refresh resets it to 1.
	 */
	private int currentNum = 1;
	// 用于区分调用datalist的活动标签
	private String intentTag = "";
	/**
	 * Page size for both query types, kept as a string because the label request sends it as a
	 * parameter directly.
	 */
	private final String COUNT = "10";
	private final String FIRSTNUM = "1";
	private final String CATETAG = "StoryCateActivity";
	private final String LABELTAG = "StoryLabelActivity";
	// false表示正常刷新，true表示请求中
	private boolean refustOrMore = false;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * arg1 is 1 for a data payload and -1 for an error message; both branches reset the busy flag
	 * and stop the list's loading indicators.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.arg1) {
			case 1:
				// A null payload and an empty array are handled the same way, as an empty page.
				JSONArray jsonArray = msg.obj == null ? null : JSONArray.parseArray(msg.obj.toString());

				if (null == jsonArray || jsonArray.size() == 0) {
					// An empty page after at least one successful load means there is nothing more
					// to fetch; on the first page it means no match, so the list is cleared.
					if (currentNum != 1) {
						CommonTools.showShortToast(
								BookReadingListActivity.this,
								getResources().getString(
										R.string.loadedcompleted));
					}else{
						CommonTools.showShortToast(
								BookReadingListActivity.this,
								getResources().getString(
										R.string.didnotindthebookyouwanttoread));
						adapter.getDataList().clear();
						adapter.notifyDataSetChanged();
					}
				} else {
					for (int i = 0; i < jsonArray.size(); i++) {
						HashMap<String, Object> dataItem = new HashMap<String, Object>();
						dataItem.put("id", jsonArray.getJSONObject(i)
								.getString("id"));
						dataItem.put("img", jsonArray.getJSONObject(i)
								.getString("img"));
						dataItem.put("name", jsonArray.getJSONObject(i)
								.getString("name"));
						dataItem.put("author", jsonArray.getJSONObject(i)
								.getString("author"));
						dataItem.put("ages", jsonArray.getJSONObject(i)
								.getString("ages"));
						dataItem.put("number", jsonArray.getJSONObject(i)
								.getString("number"));
						dataItem.put("playtimes", jsonArray.getJSONObject(i)
								.getString("playtimes"));
						dataItem.put("createtime", jsonArray.getJSONObject(i)
								.getDate("createTime"));
						dataItem.put("note", jsonArray.getJSONObject(i)
								.getString("note"));
						dataItem.put("type", jsonArray.getJSONObject(i)
								.getString("type"));
						dataItem.put("amt", jsonArray.getJSONObject(i)
								.getFloat("amt"));
						dataItem.put("state", jsonArray.getJSONObject(i)
								.getIntValue("state"));
						dataList.add(dataItem);
					}
					// Pages accumulate in dataList, so a load-more appends to the rows already
					// shown.
					adapter.setDataList(dataList);
					// Only a non-empty page advances the counter, so after an empty page a
					// load-more asks for the same page number again.
					currentNum++;
				}
				refustOrMore = false;
				onLoad();
				break;
			case -1:
				// A failure on the first page clears the list as if nothing matched, while a
				// failure on a later page keeps the rows already loaded.
				if(currentNum == 1){
					CommonTools.showShortToast(
							BookReadingListActivity.this,
							getResources().getString(
									R.string.didnotindthebookyouwanttoread));
					adapter.getDataList().clear();
					adapter.notifyDataSetChanged();
				}else{
					CommonTools.showShortToast(
							BookReadingListActivity.this,
							getResources().getString(
									R.string.loadeinto));
				}
				
				refustOrMore = false;
				onLoad();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookreadinglist);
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

		// This activity receives the list's refresh and load-more callbacks, and both are enabled
		// next.
		lvStory.setXListViewListener(this);
		lvStory.setPullLoadEnable(true);
		lvStory.setPullRefreshEnable(true);
		// Image loading pauses while the list is flung and continues during ordinary scrolling.
		lvStory.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));

		cateId = getIntent().getStringExtra("cate_id");
		tvTitle.setText(getIntent().getStringExtra("name"));
		btnOk.setText(getResources().getString(R.string.all));
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same category query that requestPss builds, but without a pager, so the next
				// screen receives the whole condition set as JSON.
				SqlQuery sqlQuery = new SqlQuery();
				sqlQuery.setTable("StoryInfo");
				SqlConds sqlConds = new SqlConds();
				sqlConds.add("cate_id", cateId);
				sqlConds.add("tag", "hbyd");
				sqlQuery.addCond(sqlConds);
				SqlSorts sqlSorts = new SqlSorts();
				sqlSorts.addDesc("createtime");
				sqlQuery.addOrder(sqlSorts);
				Intent mIntent = new Intent(BookReadingListActivity.this,
						BookReadingListAllPayListActivity.class);
				mIntent.putExtra("searchcontent", sqlQuery.toJsonString());
				startActivity(mIntent);
			}
		});

		adapter = new StoryListAdapter(this);
		dataList = new ArrayList<HashMap<String, Object>>();
		lvStory.setAdapter(adapter);

		lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 已购买进入详情，否则进入支付页面
				if (1 == ((Integer) adapter.getDataList().get(position - 1).get("state"))
						.intValue()) {
					// Item positions are shifted by one before indexing the adapter's list, so
					// position 1 maps to the first row; a state of 1 leads here, any other value
					// to payment with the row's price.
					Intent mIntent = new Intent(BookReadingListActivity.this,
							BookReadingListDetailActivity.class);
					mIntent.putExtra("info_id", (String) (adapter.getDataList()
							.get(position - 1).get("id")));
					mIntent.putExtra("name", (String) (adapter.getDataList()
							.get(position - 1).get("name")));
					startActivity(mIntent);
				}else{
					Intent mIntent = new Intent(BookReadingListActivity.this,
							BookReadingPayMentActivity.class);
					mIntent.putExtra("infoid", (String) (adapter.getDataList()
							.get(position - 1).get("id")));
					mIntent.putExtra("amt", (Float) (adapter.getDataList()
							.get(position - 1).get("amt")));
					mIntent.putExtra("name", (String) (adapter.getDataList()
							.get(position - 1).get("name")));
					startActivity(mIntent);
				}
				
			}
		});

		// The first page is requested here without setting refustOrMore, so a pull gesture can
		// still start a second request while this one is pending.
		if (getIntent().getStringExtra("activity").equals(LABELTAG)) {
			intentTag = LABELTAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("labelName"));
			searchLabelIds = getIntent().getStringExtra("labelIds");
			requestPss_02(searchLabelIds, getIntent().getStringExtra("name"),
					FIRSTNUM, COUNT);
		} else {
			intentTag = CATETAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("name"));
			// Category mode depends on cateId, which requestPss checks before building its query.
			requestPss(Integer.parseInt(FIRSTNUM));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 请求故事资讯
	 */
	public void requestPss(int pageNum) {
		// Without a category id no query can be built, so the screen closes instead of sending a
		// request.
		if (StringUtils.isEmpty(cateId)) {
			AppManager.getInstance().killActivity(this);
			return;
		}
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryInfo");
		SqlConds sqlConds = new SqlConds();
		sqlConds.add("cate_id", cateId);
		sqlConds.add("tag", "hbyd");
		sqlQuery.addCond(sqlConds);
		SqlSorts sqlSorts = new SqlSorts();
		sqlSorts.addDesc("createtime");
		sqlQuery.addOrder(sqlSorts);
		// The one-based page number goes to the pager unchanged, with a page size of 10.
		sqlQuery.setPager(pageNum, Integer.parseInt(COUNT));
		RequestParams clientParams = new RequestParams();
		clientParams.add("searchcontent", sqlQuery.toJsonString());
		// The session id from the application object is added to both request types.
		clientParams.add("sid", baseApplication.getSessionId());

		String url = "http://www.storyserver.example:8091/rest/story/query/storyinfo1";
		HttpClientUtil.asyncPost(url, clientParams,
				new GenericResponseHandler(this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse pssGenericResponse) {
						Message message = new Message();
						message.arg1 = 1;
						message.obj = pssGenericResponse.getDataContent();
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String errcode, String errmsg) {
						Message message = new Message();
						message.arg1 = -1;
						message.obj = errmsg;
						mHandler.sendMessage(message);
					}
				}, true));
	}

	/**
	 * 根据标签和name查询故事列表
	 */
	public void requestPss_02(String label_ids, String name, String pageNum,
			String count) {
		RequestParams clientParams = new RequestParams();
		clientParams.add("label_ids", label_ids);
		clientParams.add("name", name);
		// This endpoint receives a zero-based page index, so currentNum 3 is sent as "2".
		clientParams.add("pagenum", (Integer.parseInt(pageNum) - 1) + "");
		clientParams.add("count", count);
		clientParams.add("tag", "hbyd");
		clientParams.add("sid", baseApplication.getSessionId());

		String url = "http://www.storyserver.example:8091/rest/story/query/storybylabelandname1";
		HttpClientUtil.asyncPost(url, clientParams,
				new GenericResponseHandler(this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse pssGenericResponse) {
						Message message = new Message();
						message.arg1 = 1;
						message.obj = pssGenericResponse.getDataContent();
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String errcode, String errmsg) {
						Message message = new Message();
						message.arg1 = -1;
						message.obj = errmsg;
						mHandler.sendMessage(message);
					}
				}, true));
	}

	/**
	 * 返回按钮点击
	 * 
	 * @param view
	 */
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

	@Override
	public void onRefresh() {
		if (!StringUtils.isEmpty(getIntent().getStringExtra("name"))
				&& dataList.size() == 0)
			getIntent().getStringExtra("name");

		// refustOrMore blocks a second refresh or load-more until mHandler has handled the
		// response of the first.
		if (refustOrMore)
			return;
		refustOrMore = true;
		refreshListViewInBackground();
	}

	@Override
	public void onLoadMore() {

		if (!StringUtils.isEmpty(getIntent().getStringExtra("name")))
			dataList.size();

		if (refustOrMore)
			return;
		refustOrMore = true;
		loadMoreInBackground();
	}

	@UiThread
	void refreshListViewInBackground() {
		// The list is emptied and the counter reset before the request, so the response fills the
		// list from page 1.
		dataList.clear();
		adapter.notifyDataSetChanged();
		currentNum = 1;
		if (intentTag.equals(CATETAG)) {
			requestPss(Integer.parseInt(FIRSTNUM));
		} else {
			requestPss_02(searchLabelIds, getIntent().getStringExtra("name"),
					FIRSTNUM, COUNT);
		}
	}

	@UiThread
	void loadMoreInBackground() {
		if (intentTag.equals(CATETAG)) {
			// currentNum already points past the last loaded page, so it is passed as is.
			requestPss(currentNum);
		} else {
			requestPss_02(searchLabelIds, getIntent().getStringExtra("name"),
					"" + currentNum, COUNT);
		}
	}

	private void onLoad() {
		// Both indicators are stopped because one handler serves refresh and load-more alike and
		// does not know which one started the request.
		lvStory.stopRefresh();
		lvStory.stopLoadMore();
		lvStory.setRefreshTime("刚刚");
	}

}
