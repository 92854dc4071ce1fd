/*
 * Shows the current child's nursery activity sign-ups as a paged pull-to-refresh list, fetched ten
 * at a time from the signup query endpoint. Every network callback, and the adapter through the
 * handler it is given, reports back as a Message to mHandler, which updates the list on the thread
 * that created the handler. The refustOrMore flag stops refresh and load-more from starting while
 * a request is pending, and onLoad clears it when a result arrives. Tapping a row opens the detail
 * screen with that row's fields as extras. A payment message from the adapter triggers a
 * pay-update call and then a reload from page zero.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.ASMySignupAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.UiThread;

/**
 * 我的活动
 */
public class ASActivityMyActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView lsMain;

	/** 当前页 */
	private int page;
	/** 时候刷新状态 */
	private boolean refustOrMore = true;
	/** 一次请求条数 */
	private final int COUNT = 10;
	private ASMySignupAdapter adapter;
	private TextView tvTitle;
	/**
	 * Used only to format the begin and end dates in the activity_date extra.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitymy);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		lsMain = (XListView) findViewById(R.id.lsMain);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, R.string.ihaveregisteredfor));
		// The adapter gets mHandler, so it can post the payment (2) and delete (3) messages
		// handled below.
		adapter = new ASMySignupAdapter(this, imageLoader, headOptions,
				mHandler, baseApplication);
		lsMain.setAdapter(adapter);
		lsMain.setXListViewListener(this);
		lsMain.setPullLoadEnable(true);
		lsMain.setPullRefreshEnable(true);
		// Both flags are false, so image loading is not paused while the list scrolls or flings.
		lsMain.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));
		lsMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ASActivityMyActivity.this,
						BabysingupContentActivity.class);
				// List positions are one ahead of data indexes: position 1 reads row 0.
				intent.putExtra("activity_id", adapter.getDatas()
						.getJSONObject(position - 1).getString("mainid"));
				intent.putExtra("activity_title", adapter.getDatas()
						.getJSONObject(position - 1)
						.getString("maintitle"));
				intent.putExtra("activity_url", adapter.getDatas()
						.getJSONObject(position - 1).getString("mainimg"));
				// getInteger gives null for a missing key, and string concatenation then turns it
				// into "null".
				intent.putExtra("activity_signup", ""
						+ adapter.getDatas().getJSONObject(position - 1)
								.getInteger("mainsignupnum"));
				intent.putExtra("visitors", adapter.getDatas()
						.getJSONObject(position - 1)
						.getString("mainvisitors"));
				intent.putExtra("activity_type", adapter.getDatas()
						.getJSONObject(position - 1).getString("maintype"));
				intent.putExtra("activity_daynum", adapter.getDatas()
						.getJSONObject(position - 1)
						.getString("maindayno"));
				// A missing mainprice becomes 0f, which is sent as "0.0".
				intent.putExtra("activity_price", ""
						+ (adapter.getDatas().getJSONObject(position - 1)
								.containsKey("mainprice") ? adapter.getDatas()
						.getJSONObject(position - 1).getFloat("mainprice")
						.floatValue() : 0f));
				// Builds "begin-end" from the two dates. Each side falls back to "--.--.--" when
				// its key is missing or its date is null, so with no dates at all the extra is
				// "--.--.-----.--.--".
				intent.putExtra("activity_date", (adapter.getDatas()
						.getJSONObject(position - 1)
						.containsKey("mainbgdate") ? (adapter.getDatas()
						.getJSONObject(position - 1)
						.getDate("mainbgdate") != null ? dateFormat
						.format(adapter.getDatas().getJSONObject(
								position - 1).getDate("mainbgdate"))
						: "--.--.--") : "--.--.--")
						+ "-"
						+ (adapter.getDatas()
								.getJSONObject(position - 1)
								.containsKey("mainenddate") ? (adapter
								.getDatas().getJSONObject(position - 1)
								.getDate("mainenddate") != null ? dateFormat
								.format(adapter.getDatas().getJSONObject(
										position - 1).getDate(
										"mainenddate")) : "--.--.--")
								: "--.--.--"));
				startActivity(intent);
			}
		});
		// First fetch. refustOrMore is already true, so pull gestures are ignored until this
		// result arrives.
		page = 0;
		getHttpResponse();
	}

	public void onRefresh() {
		// The empty branch drops the refresh while a request is still pending.
		if (refustOrMore == true) {
		} else {
			refustOrMore = true;
			refreshListViewInBackground();
		}
	}

	@UiThread
	void refreshListViewInBackground() {
		// The rows are cleared before the request is sent, so the list stays empty until the reply
		// comes back.
		adapter.getDatas().clear();
		page = 0;
		getHttpResponse();
	}

	public void onLoadMore() {
		Log.d("ItemClick", "onloadmore");
		loadMoreInBackground();
	}

	@UiThread
	void loadMoreInBackground() {
		// Same busy guard as onRefresh. When the guard passes, the current page value is fetched
		// without being reset.
		if (refustOrMore == true) {

		} else {
			refustOrMore = true;
			getHttpResponse();
		}

	}

	/**
	 * Called for every fetch outcome. It clears the busy flag and stops both indicators, whichever
	 * gesture started the request.
	 */
	private void onLoad() {
		refustOrMore = false;
		lsMain.stopRefresh();
		lsMain.stopLoadMore();
		lsMain.setRefreshTime("刚刚");
	}

	/**
	 * arg1 codes: 1 is a fetch result (obj is null on failure), 6 means offline, 2 carries a trade
	 * number in obj, 3 carries a row index in arg2, and 666 means payment confirmed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.arg1;
			switch (result) {
			// Offline and failed fetches only reach onLoad, because their obj is null.
			case 6:
			case 1:
				onLoad();
				if (msg.obj != null) {
					// page goes up before the rows are set, so the next load-more asks for the
					// following page.
					page++;
					adapter.setDatas(JSONArray.parseArray(msg.obj.toString()));
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:

				// obj is concatenated with "" so a null trade number is sent as the string "null".
				requestPaySuccess(msg.obj + "");
				break;
			case 3:
				// arg2 is the data index of the deleted row, as set by the adapter.
				adapter.getDatas().remove(msg.arg2);
				adapter.notifyDataSetChanged();
				CommonTools.showShortToast(ASActivityMyActivity.this,
						StringUtils.getText(ASActivityMyActivity.this,
								R.string.deletesuccess));
				break;
			case 666:
				// After a confirmed payment the whole list is reloaded from page zero so the rows
				// show their new state.
				adapter.getDatas().clear();
				page = 0;
				getHttpResponse();
				CommonTools.showShortToast(ASActivityMyActivity.this,
						StringUtils.getText(ASActivityMyActivity.this,
								R.string.paymentsuccess));
				break;
			}
		}

	};

	public void getHttpResponse() {
		// With no network no request is made. Message 6 still runs onLoad, so the busy flag and
		// indicators are reset.
		if (!NetworkUtils.isNetworkAvailable(ASActivityMyActivity.this
				.getApplicationContext())) {
			Message msg = new Message();
			msg.arg1 = 6;
			mHandler.sendMessage(msg);
			return;
		}
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("startpage", page + "");
		params.add("count", COUNT + "");
		params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
		params.add("appnum", baseApplication.getAppnum());
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/pubactivity/nk/query/signup", params,
				new GenericResponseHandler(ASActivityMyActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(PssGenericResponse resp) {
								// The callbacks post to mHandler instead of touching views
								// directly. A failure reuses code 1 with no obj, so the page and
								// rows stay as they were.
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = resp.getDataContent();
								mHandler.sendMessage(msg);
							}

							public void onFailure(final String code,
									final String msgContent) {
								Message msg = new Message();
								msg.arg1 = 1;
								mHandler.sendMessage(msg);
							}

						}, true));
	}

	public void onBackBtn(View v) {
		finish();
	}

	public void requestPaySuccess(String tradeno) {
		// Confirms a payment by trade number. Success posts 666 to reload the list, and failure
		// shows the server's message.
		LoadDatahandler loadDatahandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse resp) {
				Message msg = new Message();
				msg.arg1 = 666;
				mHandler.sendMessage(msg);
			}

			public void onFailure(final String code, final String msgContent) {
				CommonTools.showShortToast(ASActivityMyActivity.this, msgContent);
			}
		};

		RequestParams leaveGardeniaPerPara = new RequestParams();
		leaveGardeniaPerPara.add("sid", this.baseApplication.getSessionId());
		leaveGardeniaPerPara.add("tradeno", tradeno);

		HttpClientUtil
				.asyncPost(
						"http://www.server.example:8091/rest/pubactivity/nk/update/pay",
						leaveGardeniaPerPara,
						new GenericResponseHandler(ASActivityMyActivity.this,
								loadDatahandler, true));
	}
}
