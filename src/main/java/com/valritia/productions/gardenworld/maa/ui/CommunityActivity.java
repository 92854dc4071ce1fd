/*
 * Shows a paged, pull-to-refresh list of community posts for one category and lets the user add a
 * post. getHttpResponse posts the category, page index, page size and a time cutoff, and its
 * success callback passes the reply data to mHandler. mHandler appends the parsed items to the
 * adapter and advances page. refustOrMore works as a busy flag: it starts true, is cleared when a
 * reply or failure arrives, and a pull while it is set is refused. A new post from
 * AddCommunityActivity appears at the top at once and is uploaded in the background.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.adapter.CommunityAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.CommunityMultiPost;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.UiThread;

@SuppressLint("SimpleDateFormat")
public class CommunityActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private CommunityAdapter adapter = null;
	private TextView tvTitle;
	private Button btnOk;
	/**
	 * Busy flag: onRefresh and onLoadMore start a request only when it is false; mHandler and
	 * onFailure clear it.
	 */
	private boolean refustOrMore = true;
	/**
	 * Zero-based page index sent as startpage. It is incremented only when a reply carries items
	 * and reset to 0 on refresh.
	 */
	private int page = 0;
	private final int COUNT = 10;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Cutoff sent as newtime. It is reset to the current time only on refresh, so load-more pages
	 * are all requested against the same cutoff. The first load in initView sends "0" instead.
	 */
	private String bestTime = null;
	private String cateid;
	/**
	 * Passed to the adapter unchanged; it is null when the launcher does not supply the extra.
	 */
	private String redmincounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		listView = (XListView) findViewById(R.id.listView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	@Override
	protected void initView() {
		tvTitle.setText(getResources().getString(R.string.entscomm));
		this.cateid = getIntent().getStringExtra("cateid");
		this.redmincounts = getIntent().getStringExtra("redmincounts");
		adapter = new CommunityAdapter(CommunityActivity.this, R.layout.list_item_community, CommunityActivity.this,
				baseApplication, mHandler);
		adapter.setRedmincounts(redmincounts);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		btnOk.setText(getResources().getString(R.string.message));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				intent = new Intent(CommunityActivity.this, AddCommunityActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		bestTime = dateFormat.format(new Date());
		getHttpResponse("0");

	}

	/**
	 * Parses the reply data as a JSON array. For each item with a non-null resource array, it
	 * prefixes each resource's content with UrlConstants.DOWNLOAD_IMG, so a content of a/b.jpg
	 * becomes that base followed by a/b.jpg.
	 */
	public JSONArray initXListData(Object data) {
		JSONArray arry = JSONArray.parseArray(data.toString());
		for (int i = 0; i < arry.size(); i++) {
			JSONObject jsonObject = arry.getJSONObject(i);
			if (jsonObject.containsKey("resource")) {
				if (jsonObject.getJSONArray("resource") != null) {
					JSONArray jsonArray = jsonObject.getJSONArray("resource");
					for (int j = 0; j < jsonArray.size(); j++) {
						jsonArray.getJSONObject(j)
								.put("content",
										UrlConstants.DOWNLOAD_IMG + jsonArray.getJSONObject(j).getString("content"));
					}
				}
			}
		}
		return arry;
	}

	@Override
	public void onRefresh() {
		// A pull while a request is in flight only shows a toast and closes the header, so two
		// replies never interleave into the list.
		if (!refustOrMore) {
			this.refustOrMore = true;
			refreshListViewInBackground();
		} else {
			CommonTools.showShortToast(this, getResources().getString(R.string.tryingtoload));
			onLoad();
		}
	}

	/**
	 * Clears the rows, restarts from page 0 and takes a new cutoff, so the reply rebuilds the list
	 * instead of extending it.
	 */
	@UiThread
	void refreshListViewInBackground() {
		adapter.clear();
		page = 0;
		bestTime = dateFormat.format(new Date());
		getHttpResponse(bestTime);
	}

	@Override
	public void onLoadMore() {
		if (!refustOrMore) {
			this.refustOrMore = true;
			loadMoreInBackground();
		} else {
			CommonTools.showShortToast(this, getResources().getString(R.string.tryingtoload));
			onLoad();
		}
	}

	/**
	 * Keeps the current page and cutoff, so the next page continues from the same snapshot.
	 */
	@UiThread
	void loadMoreInBackground() {
		getHttpResponse(bestTime);
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one is showing.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getResources().getString(R.string.just));
	}

	/**
	 * Created with the activity, so it runs on the main thread where the adapter may be changed;
	 * only arg1 == 1 is handled. Null data shows a retry toast, and the string "0" means there are
	 * no more items. Anything else is appended, so after a first full reply page goes from 0 to 1
	 * and the next load-more sends startpage 1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 != -1) {
				switch (msg.arg1) {
				case 1:
					refustOrMore = false;
					onLoad();
					if (msg.obj == null) {
						CommonTools.showShortToast(CommunityActivity.this,
								getResources().getString(R.string.pleasetryagain));
					} else if (msg.obj.equals("0")) {
						CommonTools.showShortToast(CommunityActivity.this,
								getResources().getString(R.string.loadeinto));
					} else {
						page++;
						adapter.getListViewData().addAll(initXListData(msg.obj));
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	};

	/**
	 * The bestTime parameter shadows the field; callers pass either the field or "0".
	 */
	public void getHttpResponse(String bestTime) {
		LoadDatahandler handler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = response.getDataContent();
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				CommonTools.showShortToast(CommunityActivity.this, "请求失败，请重试！");
				// Clearing the busy flag here lets the user pull again after a failed request.
				refustOrMore = false;
				onLoad();
			}
		};
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("cateid", cateid);
		params.add("startpage", page + "");
		params.add("count", COUNT + "");
		params.add("newtime", bestTime);
		params.add("tag", "qbq");
		HttpClientUtil.asyncPost("http://www.appserver.example:8091/rest/community/query/showall1", params,
				new GenericResponseHandler(this, handler, true));
	}

	/**
	 * Request code 1 comes from btnOk. For code 2, the result carries a position and a flag.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Shows the new post at once from local data, then uploads the text and the images
			// with a CommunityMultiPost task on a new cached thread pool. Any exception, such as a
			// null data Intent, ends the branch with no message.
			if (requestCode == 1 && RESULT_OK == resultCode) {
				try {
					ArrayList<String> pic = data.getExtras().getStringArrayList("imgFiles");
					// onlyFile is never null, so the upload always receives a list, even when no
					// images were picked.
					ArrayList<String> onlyFile = new ArrayList<String>();
					if (pic != null) {
						onlyFile.addAll(pic);
					}
					String content = data.getExtras().getString("content");
					setFriendCircleInfoToTop(content, pic);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("s_id", baseApplication.getSessionId());
					map.put("cateid", cateid);
					map.put("content", content);
					new CommunityMultiPost(onlyFile, map)
							.executeOnExecutor(Executors.newCachedThreadPool());
				} catch (Exception e) {
				}
			}
			break;
		case 2:
			try {
				String position = data.getStringExtra("position");
				int intposition = Integer.parseInt(position);
				// Flag 1 adds one to the row's browsenum, so "7" becomes 8, now stored as a
				// number; flag 2 removes the row. The list is then reloaded from page 0, which
				// replaces these local edits.
				if (data.getStringExtra("flag").equals("1")) {
					int browsenum = Integer
							.parseInt(adapter.getListViewData().getJSONObject(intposition).getString("browsenum"));
					adapter.getListViewData().getJSONObject(intposition).put("browsenum", browsenum + 1);
				} else if (data.getStringExtra("flag").equals("2")) {
					adapter.getListViewData().remove(intposition);
				}
				adapter.notifyDataSetChanged();
				refustOrMore = true;
				refreshListViewInBackground();

			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	public void setFriendCircleInfoToTop(String content, List<String> imgFiles) {
		JSONObject mJsonObject = new JSONObject();
		mJsonObject.put("publishtime", new Date());
		mJsonObject.put("accid", baseApplication.getUseraccount());
		mJsonObject.put("accimg", baseApplication.getUserImg());
		mJsonObject.put("accname", baseApplication.getUsernickname());
		mJsonObject.put("accname", baseApplication.getUsernickname());
		mJsonObject.put("islike", "0");
		mJsonObject.put("titlename", content);
		mJsonObject.put("titleid", "");
		mJsonObject.put("browsenum", "0");
		mJsonObject.put("likenum", "0");
		mJsonObject.put("commentnum", "0");

		if (imgFiles != null && imgFiles.size() != 0) {
			JSONArray resoures = new JSONArray();
			for (String file : imgFiles) {
				JSONObject jsonResoures = new JSONObject();
				jsonResoures.put("content", "file://" + file);
				jsonResoures.put("type", "img");
				resoures.add(jsonResoures);

			}
			mJsonObject.put("resource", resoures);
		}
		adapter.getListViewData().add(0, mJsonObject);
		adapter.notifyDataSetChanged();
	}

	public void onBackBtn(View v) {
		finish();
	}


	/**
	 * Back closes the screen, but the key event is still passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
