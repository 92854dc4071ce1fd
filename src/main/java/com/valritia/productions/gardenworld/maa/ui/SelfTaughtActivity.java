/*
 * Shows a grid of story categories fetched from the server and opens SelfTaughtListActivity with
 * the tapped category's name and cate_id. The top-right icon is swapped to a search image and
 * opens SelfTaughtLabelActivity. The category request's success and failure callbacks post a
 * Message to mHandler, with arg1 1 for data and -1 for an error. mHandler parses the JSON into
 * maps keyed "cate_id", "name" and "img" and hands them to the adapter. initView also fires a
 * second request whose successful response is ignored.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.SelfTaughtAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfTaughtActivity extends BaseActivity{

	
	private TextView tvTitle;
	private GridView gvStorycate;
	private LinearLayout layNewmail;
	private ImageView mail_new;
	private LinearLayout gvStoryLinearLayout;
	private SelfTaughtAdapter adapter;
	/**
	 * Reused list that is cleared and refilled on each successful load and then passed to the
	 * adapter.
	 */
	private List<HashMap<String, String>> dataList;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babynursery);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		gvStorycate = (GridView) findViewById(R.id.gvStorycate);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("自学成才");
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
		mail_new = (ImageView) findViewById(R.id.mail_new);
		// The mail slot is reused as the search entry, so its icon is replaced.
		mail_new.setImageResource(R.drawable.search);
		gvStoryLinearLayout = (LinearLayout) findViewById(R.id.gvStoryLinearLayout);
		// Spacing scales with the width field by integer division. Example: width 1080 gives left
		// padding 25, right padding 10 and vertical spacing 24.
		gvStoryLinearLayout.setPadding(width/43, 0, width/100, 0);
		gvStorycate.setVerticalSpacing(width/45);
	}
	
	@Override
	protected void initView() {
		adapter = new SelfTaughtAdapter(this);
		dataList = new ArrayList<HashMap<String,String>>();
		gvStorycate.setAdapter(adapter);
		layNewmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(SelfTaughtActivity.this,SelfTaughtLabelActivity.class);
				startActivity(it);
			}
		});
		gvStorycate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(SelfTaughtActivity.this, SelfTaughtListActivity.class);
				// Reads the tapped category from the adapter's own list at the grid position.
				it.putExtra("name", adapter.getDataList().get(position).get("name"));
				it.putExtra("cate_id", adapter.getDataList().get(position).get("cate_id"));
				// Passes the caller's class name under "activity".
				it.putExtra("activity", "SelfTaughtActivity");
				startActivity(it);
			}

		});
		
		// Both requests are sent asynchronously, with no order between them.
		requestPss();
		
		deleteDott();
	}

	
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}
	
	public void requestPss() {
		// The query asks table StoryCate for rows whose tag matches and travels as JSON in
		// "searchcontent".
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryCate");
		SqlConds sqlConds = new SqlConds();
		sqlConds.add("tag", "zxcc");
		sqlQuery.addCond(sqlConds);
		RequestParams params = new RequestParams();
		params.add("searchcontent", sqlQuery.toJsonString());
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/storycate", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// Success and failure both go through mHandler. arg1 1 carries the data
						// content and -1 carries the error text.
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String errorCode, String msg) {
						Message messag = new Message();
						messag.arg1 = -1;
						messag.obj = msg;
						mHandler.sendMessage(messag);
					}
				}, true));
	}
	
	/**
	 * 小红点
	 */
	public void deleteDott() {
		// Success does nothing with the response; only a failure is shown, as a toast.
		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			
			@Override
			public void onSuccess(PssGenericResponse response) {
			}
			
			@Override
			public void onFailure(String code, String msg) {
				CommonTools.showShortToast(SelfTaughtActivity.this, msg);
			}
		};
		
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tag", "zxcc");
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/comment", params,
				new GenericResponseHandler(this, loadDatahandler,false));
	}
	
	/**
	 * Created during field initialisation with no looper argument, so it handles messages on the
	 * thread that builds the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			case 1:
				// Null content leaves the previous grid in place.
				if (msg.obj != null) {
					dataList.clear();
					JSONArray result = JSONArray.parseArray(msg.obj.toString());
					for (int i = 0;i<result.size();i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// The server's "id" is stored as "cate_id", the key the item click
						// forwards.
						hashMap.put("cate_id",result.getJSONObject(i).getString("id"));
						hashMap.put("name",result.getJSONObject(i).getString("name"));
						hashMap.put("img",result.getJSONObject(i).getString("img"));
						dataList.add(hashMap);
					}
					adapter.setDataList(dataList);
				}
				break;
			case -1:
				// On failure, obj holds the message string from onFailure.
				CommonTools.showShortToast(SelfTaughtActivity.this, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
