/*
 * Shows the labels and the paged episode list of one picture book, whose id and name come from the
 * "info_id" and "name" extras. Episodes are loaded 10 per page from StoryInfoEpisode in ascending
 * number order. Pull-to-refresh reloads page 1 and replaces the list, while load-more asks for
 * page currentNum. Tapping an episode turns its storyResources into image URLs and opens them in
 * ShowImageViewTwo at the first image. Each response, success or failure, ends with onLoad, which
 * resets both pull indicators.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlSorts;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本阅读--已购买绘本的详情（标签和分集列表），点击一集按图片逐页阅读
 */
public class BookReadingListDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView tvTitle;
	private TextView tvLabel;
	private XListView lvSets;
	private CommonAdapter<JSONObject> adapter;
	private List<JSONObject> dataList = new ArrayList<JSONObject>();
	private String infoId;
	/**
	 * Next page for load-more. It advances only when a page brings episodes, so after an empty
	 * page the same page is requested again.
	 */
	private int currentNum = 1;
	private final int COUNT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookreadinglistdetail);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvLabel = (TextView) findViewById(R.id.tvLabel);
		lvSets = (XListView) findViewById(R.id.lvSets);
	}

	@Override
	protected void initView() {
		infoId = getIntent().getStringExtra("info_id");
		tvTitle.setText(getIntent().getStringExtra("name"));
		lvSets.setXListViewListener(this);
		lvSets.setPullLoadEnable(true);
		lvSets.setPullRefreshEnable(true);
		adapter = new CommonAdapter<JSONObject>(this, dataList, R.layout.list_item_storysets) {
			@Override
			public void convert(ViewHolder holder, JSONObject item) {
				holder.setText(R.id.tvSetsname, item.getString("name"));
				holder.setText(R.id.tvDuration, item.getString("duration"));
			}
		};
		lvSets.setAdapter(adapter);
		lvSets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 每一页是一个资源文件
				JSONArray res = JSONArray.parseArray(dataList.get(position - 1).getString("storyResources"));
				// storyResources is a JSON array string. position - 1 maps the list position to
				// dataList, since the list reports the first episode at position 1. A missing
				// array leaves lsUrl empty.
				ArrayList<String> lsUrl = new ArrayList<String>();
				if (res != null) {
					for (int i = 0; i < res.size(); i++) {
						lsUrl.add(UrlConstants.DOWNLOAD_IMG + res.getJSONObject(i).getString("file"));
					}
				}
				// An episode without files shows a toast instead of opening an empty viewer.
				if (lsUrl.size() == 0) {
					CommonTools.showShortToast(BookReadingListDetailActivity.this, "暂无内容");
					return;
				}
				Intent intent = new Intent(BookReadingListDetailActivity.this, ShowImageViewTwo.class);
				// The viewer starts at the first image; flag "1" is passed unchanged.
				intent.putExtra("index", 0);
				intent.putExtra("flag", "1");
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("lsUrl", lsUrl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		requestEpisode(1);
	}

	// 查询绘本分集
	public void requestEpisode(final int pagenum) {
		// Without a book id there is nothing to query, so the screen closes.
		if (StringUtils.isEmpty(infoId)) {
			AppManager.getInstance().killActivity(this);
			return;
		}
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryInfoEpisode");
		// Asks for page pagenum of 10 rows, filtered by the book id and sorted by episode number
		// ascending.
		sqlQuery.setPager(pagenum, COUNT);
		SqlConds sqlConds = new SqlConds();
		sqlConds.add("info_id", infoId);
		sqlQuery.addCond(sqlConds);
		SqlSorts sqlSorts = new SqlSorts();
		sqlSorts.addAsc("number");
		sqlQuery.addOrder(sqlSorts);

		RequestParams params = new RequestParams();
		params.add("searchcontent", sqlQuery.toJsonString());
		HttpClientUtil.asyncPost(UrlConstants.STORY_FINDSTORYINFOEPISODE, params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						JSONObject obj = JSONObject.parseObject(response.getDataContent());
						// Only page 1 clears the list and rebuilds the labels: labels A and B
						// build "   A   B", which trims to "A   B".
						if (pagenum == 1) {
							dataList.clear();
							JSONArray labels = obj == null ? null : obj.getJSONArray("StoryInfoLabel");
							String strLabel = "";
							for (int i = 0; labels != null && i < labels.size(); i++) {
								strLabel += "   " + labels.getJSONObject(i).getString("labelName");
							}
							tvLabel.setText(strLabel.trim());
						}
						JSONArray episodes = obj == null ? null : obj.getJSONArray("StoryInfoEpisode");
						// An empty or missing page counts as the end of the list and leaves
						// currentNum unchanged. Otherwise currentNum moves past this page; page 2
						// with episodes sets it to 3.
						if (episodes == null || episodes.size() == 0) {
							CommonTools.showShortToast(BookReadingListDetailActivity.this,
									StringUtils.getText(BookReadingListDetailActivity.this, R.string.loadedcompleted));
						} else {
							for (int i = 0; i < episodes.size(); i++) {
								dataList.add(episodes.getJSONObject(i));
							}
							currentNum = pagenum + 1;
						}
						adapter.notifyDataSetChanged();
						// Called after every response, whether a refresh or a load-more started
						// the request.
						onLoad();
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						CommonTools.showShortToast(BookReadingListDetailActivity.this,
								StringUtils.getText(BookReadingListDetailActivity.this, R.string.pleasetryagain));
						onLoad();
					}
				}, true));
	}

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

	@Override
	public void onRefresh() {
		requestEpisode(1);
	}

	@Override
	public void onLoadMore() {
		requestEpisode(currentNum);
	}

	private void onLoad() {
		// Both indicators are stopped because the same callback ends refresh and load-more.
		lvSets.stopRefresh();
		lvSets.stopLoadMore();
		lvSets.setRefreshTime("刚刚");
	}
}
