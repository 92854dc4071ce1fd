/*
 * Lists the current child's record schemes. getHttpResponse POSTs the child's ids, the callback
 * turns each object in the response's "main" array into a row map in listData, and
 * GrowRecordAdapter draws those rows with a circular child photo and two labels. Network callbacks
 * never touch views: they post a Message to mHandler whose arg1 holds the outcome (3 data, 1
 * nothing returned, 2 no network, -1 other failure), and mHandler then fills the list or shows a
 * toast. onCreate must call findViewById before initView, since initView uses both views and
 * starts the request. Tapping a row opens GrowRecordGridActivity with that row's ids and url.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成长记录
 * */
public class GrowRecordActivity extends BaseActivity {

	private String url;
	private TextView tvTitle;
	private ListView listviewGrowRecord;
	private GrowRecordAdapter growRecordAdapter;
	/**
	 * Backing store shared by the handler, which appends to it, the adapter, which reads it by
	 * position, and the click listener. Rows are never removed, so a repeated request adds to the
	 * rows already there.
	 */
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created in a field initializer with no explicit Looper, so it is bound to the thread that
	 * builds the activity, the main thread. handleMessage therefore runs there, where updating
	 * listData and the adapter is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 3:
				JSONObject jb = (JSONObject) msg.obj;
				Log.e("dddddddddeeeeeeee", msg.obj + "yyyyyyyyyyyyyyyyyy");
				// Case 3 only arrives after onSuccess has checked that "main" is present and
				// non-empty as a string. It may still be an empty array: "[]" passes that check
				// and lands in the toast branch below.
				JSONArray dataArray = (JSONArray) jb.get("main");

				if (dataArray.size() > 0) {
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject dataJson = (JSONObject) dataArray.get(i);
						// Each field is stored as a String, and several server names are renamed:
						// scheme_name to schemeName, child_img to childImg, term to termId and
						// scheme_url to url. getView and onItemClick read these renamed keys.
						HashMap<String, Object> dataHashMap = new HashMap<String, Object>();
						dataHashMap.put("id", dataJson.get("id").toString());
						dataHashMap.put("termName", dataJson.get("termName").toString());
						dataHashMap.put("schemeId", dataJson.get("schemeId").toString());
						dataHashMap.put("schemeName", dataJson.get("scheme_name").toString());
						dataHashMap.put("childImg", dataJson.get("child_img").toString());
						dataHashMap.put("termId", dataJson.get("term").toString());
						dataHashMap.put("url", dataJson.get("scheme_url").toString());
						listData.add(dataHashMap);
					}
					// Must follow the loop so the ListView asks getCount again and redraws with
					// the appended rows.
					growRecordAdapter.notifyDataSetChanged();
				} else {
					CommonTools.showShortToast(GrowRecordActivity.this,
							StringUtils.getText(GrowRecordActivity.this, R.string.noreturndata));
				}
				break;
			// Sent when the response had no usable "main" value, or when onFailure got error code
			// "E-6505".
			case 1:
				CommonTools.showShortToast(GrowRecordActivity.this,
						StringUtils.getText(GrowRecordActivity.this, R.string.noreturndata));

				break;
			case 2:
			// 2 is the no-network case from getHttpResponse and -1 is any other failure code; both
			// show the same retry message.
			case -1:
				CommonTools.showShortToast(GrowRecordActivity.this,
						StringUtils.getText(GrowRecordActivity.this, R.string.pleasetryagain));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_record);
		imageLoader = this.getImageLoader();
		findViewById();
		initView();
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(GrowRecordActivity.this, R.string.growthprofile));
		growRecordAdapter = new GrowRecordAdapter();
		listviewGrowRecord.setAdapter(growRecordAdapter);

		// Any result is delivered through mHandler on this same main thread, so it is not
		// processed until initView has returned and the listener below is set.
		getHttpResponse();
		listviewGrowRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("4444444444444444", listData.get(position).get("termId").toString() + "   f");
				// The target screen receives the row's termId, schemeId, url and id as String
				// extras under those same key names.
				Intent intent = new Intent(GrowRecordActivity.this, GrowRecordGridActivity.class);
				intent.putExtra("termId", listData.get(position).get("termId").toString());
				intent.putExtra("schemeId", listData.get(position).get("schemeId").toString());
				intent.putExtra("url", listData.get(position).get("url").toString());
				intent.putExtra("id", listData.get(position).get("id").toString());
				startActivity(intent);

			}
		});
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listviewGrowRecord = (ListView) findViewById(R.id.listviewGrowRecord);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getHttpResponse() {
		// Without a connection no request is made, and arg1 2 leads to the retry toast.
		if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			Message message = new Message();
			message.arg1 = 2;
			mHandler.sendMessage(message);
			return;
		}
		RequestParams params = new RequestParams();
		// Both ids come from BaseApplication.currentChild and are Base64-encoded here, unlike the
		// request in GrowRecordDetailActivity, which sends stuid unencoded.
		params.add("stuid", Base64Util.encode(BaseApplication.currentChild.getId()));
		params.add("ouId", Base64Util.encode(BaseApplication.currentChild.getNkId()));
		String url = "http://www.appserver.example:8091/rest/albumSchool/scheme";

		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(this, new LoadDatahandler() {
			public void onSuccess(PssGenericResponse response) {
				JSONObject dataResponse = (JSONObject) response.getConcreteDataObject();
				// A success with a null or empty payload, or with "main" missing or empty as a
				// string, is treated as no data (arg1 1) rather than as an error.
				if (dataResponse != null && dataResponse.size() != 0 && dataResponse.getString("main") != null
						&& !"".equals(dataResponse.getString("main"))) {

					Message message = new Message();
					message.arg1 = 3;
					message.obj = dataResponse;
					mHandler.sendMessage(message);

				} else {
					Message message = new Message();
					message.arg1 = 1;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(String errorCode, String content) {
				Message message = new Message();
				// 判断返回 数据 是否 有数据
				if (errorCode.equals("E-6505")) {
					message.arg1 = 1;
				} else {
					message.arg1 = -1;
				}

				mHandler.sendMessage(message);
			}
		}));
	}

	private class GrowRecordAdapter extends BaseAdapter {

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
			// The row position serves as its id, so ids stay stable only while listData keeps its
			// order.
			return position;
		}

		/**
		 * Reuses a recycled row through the ViewHolder stored as the view's tag, so the three
		 * child view lookups run only when a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(GrowRecordActivity.this, R.layout.listview_growrecord, null);
				holder = new ViewHolder();
				holder.imageHead = (ImageView) convertView.findViewById(R.id.imageHead);
				holder.txtSemesterName = (TextView) convertView.findViewById(R.id.txtSemesterName);
				holder.txtSchemeName = (TextView) convertView.findViewById(R.id.txtSchemeName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image URL is UrlConstants.DOWNLOAD_IMG followed by the row's childImg. The
			// default head shows while loading and on failure or cancel, and a loaded bitmap is
			// cut into a circle by ImageTool.transformCircle.
			imageLoader.displayImage(
					UrlConstants.DOWNLOAD_IMG + listData.get(position).get("childImg").toString(),
					holder.imageHead, new ImageLoadingListener() {
						Bitmap head_ = null;

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.imageHead.setImageResource(R.drawable.defult_head);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							holder.imageHead.setImageResource(R.drawable.defult_head);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							holder.imageHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							holder.imageHead.setImageResource(R.drawable.defult_head);
						}

					});
			holder.txtSemesterName.setText(listData.get(position).get("termName").toString());
			holder.txtSchemeName.setText(listData.get(position).get("schemeName").toString());
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView imageHead;
		TextView txtSemesterName;
		TextView txtSchemeName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 返回按钮
	 * */
	public void onBackBtn(View view) {
		this.finish();
	}
}
