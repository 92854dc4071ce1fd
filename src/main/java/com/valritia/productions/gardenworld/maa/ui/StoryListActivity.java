/*
 * Shows a paged list of story records fetched from the server in one of two modes, chosen by the
 * "activity" intent extra: by category id, or by label ids plus a name. Both request methods post
 * their result to mHandler as a Message, with arg1 set to 1 and the JSON text on success, or -1 on
 * failure. The handler parses each row into a map, appends it to dataList, hands that list to the
 * adapter and advances currentNum. The refustOrMore flag is raised before each request and cleared
 * by the handler, so pull gestures are ignored while a request is pending. Tapping a row opens the
 * detail screen when its state is 1, and the payment screen otherwise.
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

public class StoryListActivity extends BaseActivity implements XListView.IXListViewListener {
	private TextView tvTitle;
	private TextView tvSearchCond;
	private XListView lvStory;
	private Button btnOk;

	private StoryListAdapter adapter;
	/**
	 * Rows parsed from every page received since the last reset, one map per story, keyed by the
	 * names the item click handler reads back.
	 */
	private List<HashMap<String, Object>> dataList;
	private String searchLabelIds = "";
	private String cateId;
	/**
	 * One-based number of the next page to request; it is reset to 1 on refresh and increases only
	 * after a non-empty success.
	 */
	private int currentNum = 1;
	/**
	 * Set once in initView to CATETAG or LABELTAG, and checked afterwards to pick which request
	 * method and which reset behaviour apply.
	 */
	private String intentTag = "";
	/**
	 * Page size, kept as a string because requestPss_02 sends it unchanged, while requestPss
	 * parses it to an int.
	 */
	private final String COUNT = "10";
	private final String FIRSTNUM = "1";
	private final String CATETAG = "StoryCateActivity";
	private final String LABELTAG = "StoryLabelActivity";
	/**
	 * True from the moment a request is sent until the handler processes its result; onRefresh and
	 * onLoadMore return early while it is set.
	 */
	private boolean refustOrMore = false;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// Turns on both pull-to-refresh and pull-to-load-more, which this activity receives
		// through onRefresh and onLoadMore.
		lvStory.setXListViewListener(this);
		lvStory.setPullLoadEnable(true);
		lvStory.setPullRefreshEnable(true);

		// Image loading pauses while the list is flung but continues during slow scrolling.
		lvStory.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

		cateId = getIntent().getStringExtra("cate_id");
		tvTitle.setText(getIntent().getStringExtra("name"));
		btnOk.setText(StringUtils.getText(this, R.string.wholeoth));
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the same StoryInfo query as requestPss, with no page set, and passes it
				// as JSON so the next screen can run it itself.
				SqlQuery sqlQuery = new SqlQuery();
				sqlQuery.setTable("StoryInfo");
				SqlConds conds = new SqlConds();
				conds.add("cate_id", cateId);
				conds.add("tag", "jdgs");
				sqlQuery.addCond(conds);
				SqlSorts sorts = new SqlSorts();
				sorts.addDesc("createtime");
				sqlQuery.addOrder(sorts);
				Intent intent = new Intent(StoryListActivity.this, StoryListAllPayListActivity.class);
				intent.putExtra("searchcontent", sqlQuery.toJsonString());
				startActivity(intent);
			}
		});
		adapter = new StoryListAdapter(this);
		dataList = new ArrayList<HashMap<String, Object>>();
		lvStory.setAdapter(adapter);

		lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is reduced by one before indexing the data, so position 1 maps
				// to row 0.
				List<HashMap<String, Object>> dataList = adapter.getDataList();
				// The cast is safe because the handler stores state with getIntValue, which yields
				// 0 rather than null when the field is absent, so a missing state leads to the
				// payment screen.
				if (1 == (Integer) dataList.get(position - 1).get("state")) {
					Intent activity = new Intent(StoryListActivity.this, StoryinfoActivity.class);
					activity.putExtra("name", (String) adapter.getDataList().get(position - 1).get("name"));
					activity.putExtra("info_id", (String) adapter.getDataList().get(position - 1).get("id"));
					activity.putExtra("sets", (String) adapter.getDataList().get(position - 1).get("number"));
					activity.putExtra("img", (String) adapter.getDataList().get(position - 1).get("img"));
					activity.putExtra("author", (String) adapter.getDataList().get(position - 1).get("author"));
					activity.putExtra("ages", (String) adapter.getDataList().get(position - 1).get("ages"));
					activity.putExtra("playtimes", (String) adapter.getDataList().get(position - 1).get("playtimes"));
					// createtime is stored as a Date, or null when absent; null is sent as an
					// empty string instead of being formatted.
					activity.putExtra(
							"createtime",
							adapter.getDataList().get(position - 1).get("createtime") == null ? ""
									: dateFormat.format(adapter.getDataList().get(position - 1).get("createtime")));
					activity.putExtra("note", (String) adapter.getDataList().get(position - 1).get("note"));
					activity.putExtra("type", (String) adapter.getDataList().get(position - 1).get("type"));
					startActivity(activity);
				} else {
					Intent activity = new Intent(StoryListActivity.this, StoryPayMentActivity.class);
					activity.putExtra("infoid", (String) adapter.getDataList().get(position - 1).get("id"));
					// amt was stored with getFloat, so the extra is sent as a Float, or null if
					// the server omitted it.
					activity.putExtra("amt", (Float) adapter.getDataList().get(position - 1).get("amt"));
					activity.putExtra("name", (String) adapter.getDataList().get(position - 1).get("name"));

					startActivity(activity);
				}
			}
		});

		// Label mode loads its first page here, once; category mode instead loads in onStart, each
		// time the screen becomes visible.
		String tag = getIntent().getStringExtra("activity");
		if (tag.equals(LABELTAG)) {
			intentTag = LABELTAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("labelName"));
			searchLabelIds = getIntent().getStringExtra("labelIds");
			refustOrMore = true;
			requestPss_02(searchLabelIds, getIntent().getStringExtra("name"), FIRSTNUM, COUNT);
		} else {
			intentTag = CATETAG;
			tvSearchCond.setVisibility(View.VISIBLE);
			tvSearchCond.setText(getIntent().getStringExtra("name"));
		}
	}

	/**
	 * Created on the main thread during field initialisation, so handleMessage runs there and can
	 * update the list and views after the HTTP callbacks.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case -1:
				// A failure on the first page empties the list and shows a failure toast; on a
				// later page, the rows already shown stay and the loadedcompleted message appears.
				if (currentNum == 1) {
					CommonTools.showShortToast(StoryListActivity.this,
							StringUtils.getText(StoryListActivity.this, R.string.failedtogetdata));
					adapter.getDataList().clear();
					adapter.notifyDataSetChanged();
				} else {
					CommonTools.showShortToast(StoryListActivity.this,
							StringUtils.getText(StoryListActivity.this, R.string.loadedcompleted));
				}
				refustOrMore = false;
				onLoad();
				break;

			case 1:
				// A null payload gives a null parse result, which the empty-result branch below
				// handles.
				String content = msg.obj == null ? null : msg.obj.toString();
				JSONArray jsonarry = JSONArray.parseArray(content);
				// An empty result does not advance currentNum, so the next load-more asks for the
				// same page again.
				if (null == jsonarry || jsonarry.size() == 0) {
					if (currentNum == 1) {
						adapter.getDataList().clear();
						adapter.notifyDataSetChanged();
						CommonTools.showShortToast(StoryListActivity.this,
								StringUtils.getText(StoryListActivity.this, R.string.didnotfindthestoryyouwant));
					} else {
						CommonTools.showShortToast(StoryListActivity.this,
								StringUtils.getText(StoryListActivity.this, R.string.loadedcompleted));
					}
					refustOrMore = false;
					onLoad();
					return;
				}
				// Every field is copied out by key; createTime is read under a camel-case name but
				// stored as createtime, the key the click handler reads.
				for (int i = 0; i < jsonarry.size(); i++) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("id", jsonarry.getJSONObject(i).getString("id"));
					hashMap.put("img", jsonarry.getJSONObject(i).getString("img"));
					hashMap.put("name", jsonarry.getJSONObject(i).getString("name"));
					hashMap.put("author", jsonarry.getJSONObject(i).getString("author"));
					hashMap.put("ages", jsonarry.getJSONObject(i).getString("ages"));
					hashMap.put("number", jsonarry.getJSONObject(i).getString("number"));
					hashMap.put("playtimes", jsonarry.getJSONObject(i).getString("playtimes"));
					hashMap.put("createtime", jsonarry.getJSONObject(i).getDate("createTime"));
					hashMap.put("note", jsonarry.getJSONObject(i).getString("note"));
					hashMap.put("type", jsonarry.getJSONObject(i).getString("type"));
					hashMap.put("amt", jsonarry.getJSONObject(i).getFloat("amt"));
					hashMap.put("state", jsonarry.getJSONObject(i).getIntValue("state"));
					dataList.add(hashMap);
				}
				// After the first page, for example, dataList holds up to 10 rows and currentNum
				// is 2, so the next load-more requests page 2.
				adapter.setDataList(dataList);
				currentNum++;
				refustOrMore = false;
				onLoad();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		// Only category mode reloads here. It clears the list and fetches page 1 each time the
		// activity starts, including on return from the detail or payment screen.
		if (intentTag.equals(CATETAG)) {
			dataList.clear();
			adapter.notifyDataSetChanged();
			currentNum = 1;
			refustOrMore = true;
			requestPss(Integer.parseInt(FIRSTNUM));
		}
		super.onStart();
	}

	public void requestPss(int pagenum) {
		// With no category id there is nothing to query, so the activity is closed without sending
		// a request.
		if (StringUtils.isEmpty(cateId)) {
			AppManager.getInstance().killActivity(StoryListActivity.this);
			return;
		}
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryInfo");
		SqlConds conds = new SqlConds();

		conds.add("cate_id", cateId);

		conds.add("tag", "jdgs");
		sqlQuery.addCond(conds);

		SqlSorts sorts = new SqlSorts();
		sorts.addDesc("createtime");
		sqlQuery.addOrder(sorts);

		// The pager takes the one-based page number and a page size of 10.
		sqlQuery.setPager(pagenum, Integer.parseInt(COUNT));

		RequestParams rp = new RequestParams();
		rp.add("searchcontent", sqlQuery.toJsonString());
		rp.add("sid", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/story/query/storyinfo1", rp,
				new GenericResponseHandler(StoryListActivity.this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String resultCode, String errMsg) {
						Message msg = new Message();
						msg.arg1 = -1;
						msg.obj = errMsg;
						mHandler.sendMessage(msg);
						return;
					}
				}, true));
	}

	/**
	 * Label-mode request. It takes the page number as a string and sends it as a zero-based value:
	 * for example "1" is sent as "0" and "3" as "2".
	 */
	public void requestPss_02(String label_ids, String name, String currentNum, String pageSize) {

		RequestParams rp = new RequestParams();
		rp.add("label_ids", label_ids);
		rp.add("name", name);
		rp.add("pagenum", Integer.parseInt(currentNum) - 1 + "");
		rp.add("count", pageSize);
		rp.add("tag", "jdgs");
		rp.add("sid", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/story/query/storybylabelandname1", rp,
				new GenericResponseHandler(StoryListActivity.this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String resultCode, String errMsg) {
						Message msg = new Message();
						msg.arg1 = -1;
						msg.obj = errMsg;
						mHandler.sendMessage(msg);
					}
				}, true));
	}

	/**
	 * Closes this screen through the app-wide activity manager, the same way requestPss does.
	 */
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(StoryListActivity.this);
	}

	// 触发XListView事件
	@Override
	public void onRefresh() {
		if (!StringUtils.isEmpty(getIntent().getStringExtra("name"))) {
			if (dataList.size() == 0) {
				String nameCont = getIntent().getStringExtra("name");
			}
		}
		// Drops the gesture if a request is already pending, so that two responses cannot append
		// to the same list.
		if (refustOrMore) {
			return;
		}
		refustOrMore = true;
		refreshListViewInBackground();
	}

	@Override
	public void onLoadMore() {
		if (!StringUtils.isEmpty(getIntent().getStringExtra("name"))) {
			int size = dataList.size();
		}
		if (refustOrMore) {
			return;
		}
		// Raised here and cleared in mHandler once the response, success or failure, has been
		// processed.
		refustOrMore = true;
		loadMoreInBackground();
	}

	@UiThread
	void refreshListViewInBackground() {
		// A refresh starts from scratch: the list is emptied and currentNum returns to 1 before
		// page 1 is requested in the current mode.
		dataList.clear();
		adapter.notifyDataSetChanged();
		currentNum = 1;
		if (intentTag.equals(CATETAG)) {
			requestPss(Integer.parseInt(FIRSTNUM));
		} else {
			requestPss_02(searchLabelIds, getIntent().getStringExtra("name"), FIRSTNUM, COUNT);
		}
	}

	@UiThread
	void loadMoreInBackground() {
		// Requests the page that currentNum points at, which is the page after the last one that
		// returned rows.
		if (intentTag.equals(CATETAG)) {
			requestPss(currentNum);
		} else {
			requestPss_02(searchLabelIds, getIntent().getStringExtra("name"), "" + currentNum, COUNT);
		}
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops both indicators, because the handler calls this after a refresh or a load-more
		// without tracking which one was running.
		lvStory.stopRefresh();
		lvStory.stopLoadMore();
		lvStory.setRefreshTime("刚刚");
	}
}
