/*
 * Shows the current child's basic profile and school details for one scheme and term. initView
 * reads termId and schemeId from the starting Intent, getHttpResponse POSTs them with the child's
 * ids, and initData parses the response's "content" array into childHashMap and writes it to six
 * text views and two circular images. Callbacks post a Message with an outcome code in arg1 to
 * mHandler, so initData runs on the main thread. findViewById must run before initView, because
 * the request's result is written into those views.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import java.util.Map;

/**
 * 基本信息
 * */
public class GrowRecordDetailActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView txtName;
	private TextView txtSex;
	private TextView txtAge;
	private TextView txtGrade;
	private TextView txtSchool;
	private TextView txtSchoolDescr;
	private ImageView imgHead;
	private ImageView imgSchool;
	private String termId;
	private String schemeId;
	/**
	 * Holds the parsed profile under this screen's own key names; initData fills it and then reads
	 * it back to set the views.
	 */
	private HashMap<String, Object> childHashMap = new HashMap<String, Object>();
	private List<Map<String, Object>> dataList;
	/**
	 * Bound at construction to the main thread's looper. arg1 3 carries the response JSONObject in
	 * obj, 1 means nothing usable came back, and 2 or -1 mean no network or another failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 3:
				JSONObject jb = (JSONObject) msg.obj;
				initData(jb);
				break;
			// This case uses the failed-to-get-data text, so an empty result and error code
			// "E-6505" both appear to the user as a failure to load.
			case 1:
				CommonTools.showShortToast(GrowRecordDetailActivity.this,
						StringUtils.getText(GrowRecordDetailActivity.this, R.string.failedtogetdata));
				break;
			case -1:
			case 2:
				CommonTools.showShortToast(GrowRecordDetailActivity.this,
						StringUtils.getText(GrowRecordDetailActivity.this, R.string.pleasetryagain));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_record_detail);
		imageLoader = this.getImageLoader();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		txtName = (TextView) findViewById(R.id.txtName);
		txtSex = (TextView) findViewById(R.id.txtSex);
		txtAge = (TextView) findViewById(R.id.txtAge);
		txtGrade = (TextView) findViewById(R.id.txtGrade);
		imgSchool = (ImageView) findViewById(R.id.imgSchool);
		txtSchool = (TextView) findViewById(R.id.txtSchool);
		txtSchoolDescr = (TextView) findViewById(R.id.txtSchoolDescr);

	}

	@Override
	protected void initView() {
		Intent intent = this.getIntent();
		// getStringExtra returns null for an extra the starting Intent lacks; both values are
		// passed on unchanged as request parameters.
		termId = intent.getStringExtra("termId");
		schemeId = intent.getStringExtra("schemeId");
		tvTitle.setText(StringUtils.getText(GrowRecordDetailActivity.this, R.string.essentialinformation));
		dataList = new ArrayList<Map<String, Object>>();
		getHttpResponse();
	}

	public void getHttpResponse() {
		if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			Message message = new Message();
			message.arg1 = 2;
			mHandler.sendMessage(message);
			return;
		}
		RequestParams params = new RequestParams();
		// Only ouid is Base64-encoded; stuid, schemeid and termid go out as plain strings, and
		// every parameter name here is lower case.
		params.add("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
		params.add("schemeid", schemeId);
		params.add("termid", termId);
		params.add("stuid", BaseApplication.currentChild.getId());
		String url = "http://www.appserver.example:8091/rest/albumSchool/schoolAndChild";

		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(this, new LoadDatahandler() {
			public void onSuccess(PssGenericResponse response) {
				JSONObject dataResponse = (JSONObject) response.getConcreteDataObject();
				// The payload counts as usable when "content" is present and non-empty as text;
				// anything else is reported as arg1 1.
				if (dataResponse != null && dataResponse.size() != 0 && dataResponse.getString("content") != null
						&& !"".equals(dataResponse.getString("content"))) {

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

	/**
	 * Turns a list of ctrl/value pairs into named fields: each entry's ctrl picks the map key and
	 * its value becomes the text. For example, an entry with ctrl "childages" and value "5" stores
	 * "5" under childage, which is later shown as "5岁".
	 */
	private void initData(JSONObject jb) {
		JSONArray dataArray = (JSONArray) jb.get("content");
		// Entries whose ctrl matches none of the nine names are skipped, and a repeated ctrl
		// overwrites the earlier value, so the last one wins.
		for (int i = 0; i < dataArray.size(); i++) {
			JSONObject dataJson = (JSONObject) dataArray.get(i);
			if ("childname".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("childname", dataJson.get("value").toString());
			} else if ("childgcname".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("childgcname", dataJson.get("value").toString());
			} else if ("childages".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("childage", dataJson.get("value").toString());
			} else if ("childfamilyAddr".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("childfamilyAddr", dataJson.get("value").toString());
			} else if ("childimg".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("childimg", dataJson.get("value").toString());
			} else if ("schoolName".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("schoolname", dataJson.get("value").toString());
			} else if ("schoolimg".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("schoolimg", dataJson.get("value").toString());
			} else if ("school".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("school", dataJson.get("value").toString());
			} else if ("childsex".equals(dataJson.get("ctrl").toString())) {
				childHashMap.put("childsex", dataJson.get("value").toString());
			}
		}

		// The image URL is UrlConstants.DOWNLOAD_IMG plus the stored file value. The default head
		// appears while loading and on failure or cancel, and a loaded bitmap is cut into a
		// circle.
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + childHashMap.get("childimg").toString(), imgHead,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						imgHead.setImageResource(R.drawable.defult_head);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						imgHead.setImageResource(R.drawable.defult_head);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imgHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imgHead.setImageResource(R.drawable.defult_head);
					}

				});
		// The school picture uses the same placeholder and circular crop as the child's head.
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + childHashMap.get("schoolimg").toString(), imgSchool,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						imgSchool.setImageResource(R.drawable.defult_head);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						imgSchool.setImageResource(R.drawable.defult_head);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imgSchool.setImageBitmap(ImageTool.transformCircle(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imgSchool.setImageResource(R.drawable.defult_head);
					}

				});
		// Every key read from here on is expected to have been set by the loop above, since each
		// value goes straight to toString.
		txtName.setText(childHashMap.get("childname").toString());
		txtSex.setText(childHashMap.get("childsex").toString());
		// The age value gets the suffix "岁" appended for display.
		txtAge.setText(childHashMap.get("childage").toString() + "岁");
		txtGrade.setText(childHashMap.get("childgcname").toString());
		txtSchool.setText(childHashMap.get("schoolname").toString());
		txtSchoolDescr.setText(childHashMap.get("school").toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 返回按钮
	 * */
	public void onBackBtn(View view) {
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
