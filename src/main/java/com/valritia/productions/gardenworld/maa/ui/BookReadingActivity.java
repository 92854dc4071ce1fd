/*
 * Shows the story categories tagged "hbyd" in a grid, loaded from the story service when the
 * screen starts. Tapping a category opens BookReadingListActivity with the category's name and id,
 * and the search icon opens BookReadingLabelActivity. initView also calls deleteDot, which posts
 * the session id and ignores the reply unless it fails. requestPss sends its reply to mHandler
 * with arg1 1 for data or -1 for a message, and the handler rebuilds dataList and hands it to the
 * adapter.
 */
package com.valritia.productions.gardenworld.maa.ui;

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
import com.valritia.productions.gardenworld.maa.adapter.BookReadingAdapter;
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

public class BookReadingActivity extends BaseActivity {
	
	private GridView gvStorycate;
	private List<HashMap<String, String>> dataList;
	private BookReadingAdapter adapter;
	private TextView tvTitle;
	private LinearLayout layNewmail;
	private ImageView mail_new;
    private LinearLayout gvStoryLinearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookreading);
		
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		gvStorycate = (GridView) findViewById(R.id.gvStorycate);
		tvTitle= (TextView) findViewById(R.id.tvTitle);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
		mail_new = (ImageView) findViewById(R.id.mail_new);
		mail_new.setImageResource(R.drawable.search);
		gvStoryLinearLayout= (LinearLayout) findViewById(R.id.gvStoryLinearLayout);
		// Padding and spacing scale with width, a field not declared here; with integer division,
		// a width of 1080 gives a left padding of 25, a right padding of 10 and a vertical spacing
		// of 24.
		gvStoryLinearLayout.setPadding(width/43, 0, width/100, 0);
		gvStorycate.setVerticalSpacing(width/45);
	}

	public void deleteDot(){
		//删除红点
		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			
			@Override
			public void onSuccess(PssGenericResponse result) {
				
			}
			
			@Override
			public void onFailure(String status, String msgShow) {
				CommonTools.showShortToast(BookReadingActivity.this, msgShow);
			}
		};

		// Sends the session id with the "hbyd" tag; a successful reply's content is not read.
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tag", "hbyd");

		HttpClientUtil.asyncPost("http://www.storyhost.example:8091/rest/story/query/comment", params,
				new GenericResponseHandler(this, loadDatahandler, false));
	}
	
	@Override
	protected void initView() {
		tvTitle.setText(getResources().getString(R.string.bookreading));
		deleteDot();
		adapter = new BookReadingAdapter(BookReadingActivity.this);
		dataList = new ArrayList<HashMap<String, String>>();
		gvStorycate.setAdapter(adapter);
		layNewmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BookReadingActivity.this, BookReadingLabelActivity.class);
				startActivity(intent);
			}
		});
		gvStorycate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=new Intent(BookReadingActivity.this, BookReadingListActivity.class);
				// The category's "id" field was stored under "cate_id"; these extras match the
				// ones BedtimeStoriesListActivity reads in its category mode.
				intent.putExtra("name", adapter.getDataList().get(position).get("name"));
				intent.putExtra("cate_id", adapter.getDataList().get(position).get("cate_id"));
				intent.putExtra("activity", "StoryCateActivity");
				startActivity(intent);
			}
		});
		// The request is sent only after the adapter and dataList exist, because mHandler uses
		// both.
		requestPss();
	}
	
	public void onBackBtn(View view){
		AppManager.getInstance().killActivity(this);
	}

	public void requestPss(){
		SqlQuery query = new SqlQuery();
		query.setTable("StoryCate");
		SqlConds conds = new SqlConds();
		conds.add("tag", "hbyd");
		query.addCond(conds);
		RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("searchcontent", query.toJsonString());
		HttpClientUtil.asyncPost("http://www.storyhost.example:8091/rest/story/query/storycate", params, new GenericResponseHandler(this, new LoadDatahandler() {
			
			@Override
			public void onSuccess(PssGenericResponse result) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = result.getDataContent();
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String status, String msgShow) {
				Message msg = new Message();
				msg.arg1 = -1;
				msg.obj = msgShow;
				mHandler.sendMessage(msg);
			}
		}, true));
	}

	private Handler mHandler =  new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				// A null payload leaves the grid unchanged; otherwise dataList is cleared first,
				// so a repeated reply replaces the categories instead of adding to them.
				if (msg.obj != null){
					dataList.clear();
					JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
					for (int i = 0; i < jsonArray.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cate_id", jsonArray.getJSONObject(i).getString("id"));
						map.put("name", jsonArray.getJSONObject(i).getString("name"));
						map.put("img", jsonArray.getJSONObject(i).getString("img"));
						dataList.add(map);
					}
					adapter.setDataList(dataList);
				}
				break;
			case -1:
				// On failure the message text passed by the response handler is shown as it is.
				CommonTools.showShortToast(BookReadingActivity.this, (String) msg.obj);
				break;
			}
		};
	};
}
