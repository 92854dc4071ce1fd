/*
 * Shows a paged, searchable list of videos for the "tag" passed in the starting Intent, and opens
 * one in VideoNetworkActivity when tapped. Every load goes through requestPss_02, whose async
 * callbacks post a Message to mHandler: arg1 1 carries the JSON data and arg1 -1 carries a failure
 * message. The handler turns each JSON object into a HashMap, appends it to dataList and advances
 * currentNum. SchoolVideoAdapter draws rows straight from dataList. refustOrMore stops a pull
 * refresh and a load-more from running at the same time.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class SchoolVideoActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private AutoCompleteTextView atvSearch;
	private XListView lvStory;
	private SchoolVideoAdapter adapter;
	private List<HashMap<String, Object>> dataList;
	private LinearLayout layNewmail;
	/**
	 * One-based number of the next page to fetch. It is reset to 1 on refresh or search and raised
	 * only after a non-empty page arrives, so the handler can tell a first page (currentNum == 1)
	 * from a later one.
	 */
	private int currentNum = 1;
	private final String COUNT = "10";
	private final String FIRSTNUM = "1";
	/**
	 * True while a pull refresh or load-more request is pending; mHandler clears it on every
	 * reply. The search button and the first load in initView do not set it.
	 */
	private boolean refustOrMore = false;
	private String tagString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolvideo);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		atvSearch = (AutoCompleteTextView) findViewById(R.id.atvSearch);
		lvStory = (XListView) findViewById(R.id.lvStory);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
	}

	@Override
	protected void initView() {
		atvSearch.setHint("输入您感兴趣的话题");
		tagString = getIntent().getStringExtra("tag");
		adapter = new SchoolVideoAdapter();
		dataList = new ArrayList<HashMap<String, Object>>();
		lvStory.setAdapter(adapter);
		lvStory.setXListViewListener(this);
		lvStory.setPullLoadEnable(true);
		lvStory.setPullRefreshEnable(true);
		lvStory.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				false, true));
		lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SchoolVideoActivity.this,
						VideoNetworkActivity.class);
				// The code treats list positions as shifted by one, so row position 1 maps to
				// dataList index 0.
				intent.putExtra("name", (String) dataList.get(position - 1).get(
						"name"));
				intent.putExtra("infoId", (String) dataList.get(position - 1).get(
						"id"));
				intent.putExtra("tag", tagString);
				// Request code 1 is the one onActivityResult checks before showing the returned
				// message.
				startActivityForResult(intent, 1);
			}
		});
		layNewmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty keyword is rejected with a toast, so a search never resets the list to
				// an unfiltered query.
				if (StringUtils.isEmpty(atvSearch.getText().toString())) {
					CommonTools.showShortToast(SchoolVideoActivity.this,
							"请输入搜索关键字");
					return;
				}
				// Start the new search from page 1 and empty the list first, so results from the
				// old query are not mixed with the new ones.
				currentNum = 1;
				dataList.clear();
				adapter.notifyDataSetChanged();
				requestPss_02("", atvSearch.getText().toString(), FIRSTNUM, COUNT);
			}
		});
		// First load. The search box is still empty here (only the hint is set), so this asks for
		// every video of the tag.
		requestPss_02("", atvSearch.getText().toString(), FIRSTNUM, COUNT);
	}

	@Override
	public void onRefresh() {
		// A keyword that found nothing is cleared, so pulling again falls back to the unfiltered
		// list instead of repeating the same empty search.
		if (!StringUtils.isEmpty(atvSearch.getText().toString())
				&& dataList.size() == 0) {
			atvSearch.setText("");
		}
		// Ignore the gesture while another refresh or load-more is still waiting for its reply.
		if (refustOrMore) {
			return;
		}
		refustOrMore = true;
		refreshListViewInBackground();
	}

	@Override
	public void onLoadMore() {
		if (!StringUtils.isEmpty(atvSearch.getText().toString())
				&& dataList.size() == 0) {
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
		// Empty the list and go back to page 1 before asking again, so the fresh first page
		// replaces the old rows.
		dataList.clear();
		adapter.notifyDataSetChanged();
		currentNum = 1;
		requestPss_02("", atvSearch.getText().toString(), FIRSTNUM, COUNT);
	}

	@UiThread
	void loadMoreInBackground() {
		// Asks for page currentNum, which the handler has already moved past the last page it
		// added.
		requestPss_02("", atvSearch.getText().toString(), "" + currentNum, COUNT);
	}

	/**
	 * Ends both the pull-refresh and load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		lvStory.stopRefresh();
		lvStory.stopLoadMore();
		lvStory.setRefreshTime("刚刚");
	}

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

	/**
	 * 请求查询视频列表信息
	 */
	public void requestPss_02(String labelIds, String name, String pagenum,
			String count) {
		RequestParams rp = new RequestParams();
		rp.add("label_ids", "");
		rp.add("name", name);
		// The server page index is zero-based, so page "1" is sent as "0" and currentNum 3 as "2".
		// A non-numeric pagenum throws NumberFormatException.
		rp.add("pagenum", (Integer.parseInt(pagenum) - 1) + "");
		rp.add("count", count);
		rp.add("tag", tagString);
		HttpClientUtil
				.asyncPost(
						"http://www.appserver.example:8091/rest/story/query/storybylabelandname",
						rp, new GenericResponseHandler(
								SchoolVideoActivity.this, new LoadDatahandler() {

									@Override
									public void onSuccess(
											PssGenericResponse pgr) {
										// The callback only forwards the result: arg1 1 marks
										// success, and parsing happens in mHandler.
										Message msg = new Message();
										msg.arg1 = 1;
										msg.obj = pgr.getDataContent();
										mHandler.sendMessage(msg);
									}

									@Override
									public void onFailure(String errorCode,
											String message) {
										// arg1 -1 marks failure. The handler treats it like an
										// empty result.
										Message msg = new Message();
										msg.arg1 = -1;
										msg.obj = message;
										mHandler.sendMessage(msg);
									}
								}, true));

	}

	/**
	 * Formats the createtime Date of each row as year-month-day in getView.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				JSONArray jArray = JSONArray.parseArray(msg.obj.toString());
				// An empty or missing array on page 1 means nothing matched, so the list is
				// cleared with a "no related content" toast. On a later page it means the end was
				// reached.
				if (jArray == null || jArray.size() == 0) {
					if (currentNum == 1) {
						dataList.clear();
						adapter.notifyDataSetChanged();
						CommonTools.showShortToast(SchoolVideoActivity.this,
								"没有查到相关内容");
					} else {
						CommonTools.showShortToast(SchoolVideoActivity.this,
								"已加载到最多");
					}
					refustOrMore = false;
					onLoad();
					return;
				}
				for (int i = 0; i < jArray.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Each JSON field is copied into a map under the key getView and the click
					// listener read.
					map.put("id", jArray.getJSONObject(i).getString("id"));
					map.put("img", jArray.getJSONObject(i).getString("img"));
					map.put("name", jArray.getJSONObject(i).getString("name"));
					map.put("author",
							jArray.getJSONObject(i).getString("author"));
					map.put("ages", jArray.getJSONObject(i).getString("ages"));
					map.put("number",
							jArray.getJSONObject(i).getString("number"));
					map.put("playtimes",
							jArray.getJSONObject(i).getString("playtimes"));
					// createTime is read as a Date and stored under the lower-case key
					// "createtime". It may be null, which getView shows as "不详".
					map.put("createtime",
							jArray.getJSONObject(i).getDate("createTime"));
					map.put("note", jArray.getJSONObject(i).getString("note"));
					map.put("type", jArray.getJSONObject(i).getString("type"));
					dataList.add(map);
				}
				adapter.notifyDataSetChanged();
				// The page counter moves on only after rows were added, so an empty page is
				// requested again on the next load-more.
				currentNum++;
				refustOrMore = false;
				onLoad();
				break;
			case -1:
				// A failed first page empties the list like a search with no results. A failed
				// later page keeps the rows and reports the end.
				if (currentNum == 1) {
					CommonTools.showShortToast(SchoolVideoActivity.this,
							"没有查到相关内容");
					dataList.clear();
					adapter.notifyDataSetChanged();
				} else {
					CommonTools
							.showShortToast(SchoolVideoActivity.this, "已加载到最多");
				}
				refustOrMore = false;
				onLoad();
				break;
			}
		}
	};

	/**
	 * Reads rows straight from dataList by position, so the activity must call
	 * notifyDataSetChanged after every change to that list.
	 */
	class SchoolVideoAdapter extends BaseAdapter {

		// 初始化图片加载配置
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaulting)
				.showImageForEmptyUri(R.drawable.defaulting)
				.showImageOnFail(R.drawable.ic_error).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates a row and caches its views in a Holder only when no recycled view is
			// offered. Recycled rows reuse the Holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SchoolVideoActivity.this)
						.inflate(R.layout.list_item_schoolvideo, null);
				holder = new Holder();
				holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				holder.ivMain = (ImageView) convertView.findViewById(R.id.ivMain);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The image URL is UrlConstants.DOWNLOAD_IMG followed by the row's "img" value. The
			// options show a placeholder while loading and an error icon on failure.
			imageLoader.displayImage(
					UrlConstants.DOWNLOAD_IMG
							+ dataList.get(position).get("img"), holder.ivMain, options);
			holder.tvTitle.setText((String) dataList.get(position).get("name"));
			if(dataList.get(position).get("createtime") == null){
				holder.tvDate.setText("不详");
			}else{
				holder.tvDate.setText(dateFormat.format(dataList.get(position).get("createtime")));
			}
			return convertView;
		}

		class Holder {
			TextView tvDate;
			ImageView ivMain;
			TextView tvTitle;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only replies to the VideoNetworkActivity launch (request code 1) are handled. A
		// non-empty "message" extra is shown as a toast.
		if (requestCode == 1) {
			Bundle bundle = data.getExtras();
			String message = bundle.getString("message");
			if (!StringUtils.isEmpty(message)) {
				CommonTools.showShortToast(this, message);
			}
		}
	}
}
