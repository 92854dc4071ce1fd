/*
 * Fetches the current child's term review from the server and shows three totals plus a grid of
 * named counts. initView reads termId and attaches the adapter before getHttpResponse starts the
 * request. The network callbacks only post Messages to mHandler, so all view updates and screen
 * closing happen in handleMessage. There, code 3 passes the JSON object to initData, which fills
 * listData and refreshes the grid. Codes 1 and -1 show a toast and close the screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成长档案界面
 */
public class GrowRecordEvaluationActivity extends BaseActivity {
	private TextView tvTitle;
	// 申明变量
	private String termId;
	private GridView gridviewEvaluation;
	private TextView txtEvaluateNum;
	private TextView txtStarNum;
	private TextView txtLevelNum;
	private GridviewAdapter gridviewAdapter;
	/**
	 * Written only by initData and read by GridviewAdapter; each row map holds the "name" and
	 * "namesum" strings of one evaluation item.
	 */
	private List<HashMap<String,Object>> listData = new ArrayList<HashMap<String,Object>>();

	/**
	 * Handler更新UI
	 *
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only arg1 selects the outcome; msg.obj is used only by case 3, where it holds the
			// response's data object.
			switch (msg.arg1) {
				case 3: // 设置学期点评
					JSONObject object = (JSONObject) msg.obj;
					 initData(object);
					break;
				// Posted when there is no network and for any failure code other than "E-6505".
				case -1:
					CommonTools.showShortToast(GrowRecordEvaluationActivity.this, StringUtils.getText(GrowRecordEvaluationActivity.this,R.string.pleasetryagain));
					GrowRecordEvaluationActivity.this.finish();
					break;
				case 1: // 获取学期点评数据失败
					CommonTools.showShortToast(GrowRecordEvaluationActivity.this, StringUtils.getText(GrowRecordEvaluationActivity.this,R.string.failedtogetdata));
					GrowRecordEvaluationActivity.this.finish();
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_record_evaluation);
		imageLoader = getImageLoader();
		// 查找控件
		findViewById();
		// 初始化控件
		initView();
	}


	/** 查找控件 */
	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		gridviewEvaluation = (GridView) findViewById(R.id.gridviewEvaluation);
		txtEvaluateNum = (TextView) findViewById(R.id.txtEvaluateNum);
		txtStarNum = (TextView) findViewById(R.id.txtStarNum);
		txtLevelNum = (TextView) findViewById(R.id.txtLevelNum);
	}


	/** 初始化控件 */
	@Override
	protected void initView() {
		// 获取上一个界面传递过来的值
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is missing, and that value is passed
		// unchanged as the "termid" request parameter.
		termId = intent.getStringExtra("termId");
		tvTitle.setText(StringUtils.getText(this,R.string.termreview));
		gridviewAdapter = new GridviewAdapter();
		// The adapter is attached before the request starts, so the later notifyDataSetChanged in
		// initData has a grid to refresh.
		gridviewEvaluation.setAdapter(gridviewAdapter);

		// 获取网络数据
		getHttpResponse();

	}

	/** 获取网络数据 */
	public void getHttpResponse() {
		boolean isConnect = NetworkUtils.isNetworkAvailable(getApplicationContext());
		// Without a network no request is sent; the -1 message goes through the same handler path
		// as a server failure.
		if (!isConnect) {
			// 网络不可用时
			Message msg = new Message();
			msg.arg1 = -1;
			mHandler.sendMessage(msg);
			return;
		}
		RequestParams params = new RequestParams();
		// Requires BaseApplication.currentChild to be set before this screen opens; only the ouid
		// value is Base64-encoded, and stuid is sent as is.
		params.add("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
		params.add("termid", termId);
		params.add("stuid", BaseApplication.currentChild.getId());
		HttpClientUtil.asyncPost("http://app.server.example:8091/rest/albumSchool/evaluate",
				params, new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse object) {
						JSONObject array = (JSONObject) object.getConcreteDataObject();
						// A null or empty data object is treated like a failed fetch (code 1), so
						// initData only ever receives a non-empty object.
						if (array != null && array.size()!=0) {
							Message msg = new Message();
							msg.arg1 = 3;
							msg.obj = array;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						Message msg = new Message();
						// Only the exact code "E-6505" maps to 1, which shows the
						// failed-to-get-data toast; any other code maps to -1 and the try-again
						// toast. Both cases close the screen.
						if (errorCode.equals("E-6505")) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = -1;
						}
						mHandler.sendMessage(msg);

					}
				}));
	}

	/**
	 * 获取数据
	 */
	private void initData(JSONObject object) {
		// toString lets the three totals display whether the server sends them as numbers or as
		// strings.
		txtEvaluateNum.setText(object.get("evalcount").toString());
		txtStarNum.setText(object.get("starLevel").toString());
		txtLevelNum.setText(object.get("level").toString());
		// Each element of "eval" becomes one grid cell; for example, a two-element array gives two
		// rows and getCount returns 2.
		JSONArray array = (JSONArray) object.get("eval");
		for (int i = 0; i < array.size(); i++) {
			JSONObject itemObject = (JSONObject) array.get(i);
			HashMap<String, Object> itemData = new HashMap<String, Object>();
			itemData.put("name", itemObject.get("name").toString());
			itemData.put("namesum", itemObject.get("namesum").toString());
			// Rows are appended to listData without clearing it first.
			listData.add(itemData);
		}
		// The grid is refreshed only when at least one row exists, so an empty "eval" array leaves
		// the grid blank.
		if(listData.size()>0){
			gridviewAdapter.notifyDataSetChanged();
		}
	}
	/** 生命周期结束时调用 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 返回键事件
	 */
	public void onBackBtn(View v) {
		finish();
	}

	/**
	 * 回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 加载gridviwe的adapter
	 *
	 */
	private class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id because the rows carry no key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated only when there is no view to recycle; its two TextViews are
			// cached in the tag so recycled cells skip findViewById.
			if (null == convertView) {
				convertView = View.inflate(GrowRecordEvaluationActivity.this,
						R.layout.gridview_item_grow_record_evaluation, null);
				holder = new ViewHolder();
				holder.txtEvaluationNum = (TextView) convertView.findViewById(R.id.txtEvaluationNum);
				holder.txtEvaluationName = (TextView) convertView.findViewById(R.id.txtEvaluationName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// "name" goes to the label view and "namesum" goes to the count view.
			holder.txtEvaluationName.setText(listData.get(position).get("name").toString());
			holder.txtEvaluationNum.setText(listData.get(position).get("namesum").toString());
			return convertView;
		}

	}

	/**
	 * 优化视图Holder
	 *
	 */
	private class ViewHolder {
		TextView txtEvaluationNum;
		TextView txtEvaluationName;
	}

}
