/*
 * Shows a grid of story categories for the tag in the launching Intent's "tag" extra. Tapping a
 * category opens StoryListActivity for it, and the search button opens StoryLabelActivity.
 * initView sets up the adapter and listeners, then calls requestPss, which posts a StoryCate query
 * filtered by that tag. The query callbacks wrap the outcome in a Message, with arg1 1 for data
 * and -1 for an error, and pass it to mHandler. mHandler rebuilds dataList from the JSON array and
 * hands it to the adapter, and the item click reads the tapped row back from the adapter's list.
 * deleteDot separately posts the same tag to the comment endpoint and shows only failures.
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
import com.valritia.productions.gardenworld.maa.adapter.StorycateAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类动画
 */
public class StoryCateActivity extends BaseActivity {
	
	private GridView gvStorycate;
	private TextView tvTitle;
	private ImageView mail_new;
	private LinearLayout layNewmail;//搜索按钮
	
	private List<HashMap<String, String>> dataList;
	private StorycateAdapter adapter;
	private LinearLayout gvStoryLinearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storycate);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		gvStorycate = (GridView) findViewById(R.id.gvStorycate);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
		mail_new = (ImageView) findViewById(R.id.mail_new);
		// The reused mail icon slot is given the search image, since this layout acts as the
		// search button.
		mail_new.setImageResource(R.drawable.search);
		gvStoryLinearLayout = (LinearLayout) findViewById(R.id.gvStoryLinearLayout);
		// Sizes scale with the inherited width using integer division; width 1080 gives left
		// padding 25, right padding 10 and vertical spacing 24.
		gvStoryLinearLayout.setPadding(width/43, 0, width/100, 0);
		gvStorycate.setVerticalSpacing(width/45);
	}
	
	public void deleteDot(){
		LoadDatahandler lDatahandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
			
			}

			@Override
			public void onFailure(String code, String info) {
				CommonTools.showShortToast(StoryCateActivity.this, info);
			}
		};
		RequestParams requestParams=new RequestParams();
		requestParams.add("sid", baseApplication.getSessionId());
		// Sends the same Intent "tag" extra that requestPss uses to filter categories.
		requestParams.add("tag", getIntent().getStringExtra("tag"));
		HttpClientUtil.asyncPost("http://server.example:8091/rest/story/query/comment",
				requestParams,
				new GenericResponseHandler(this, lDatahandler,false));
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, R.string.classicanimation));
		deleteDot();
		adapter = new StorycateAdapter(this);
		// dataList must exist before requestPss runs, because mHandler clears and refills it when
		// the response arrives.
		dataList = new ArrayList<HashMap<String,String>>();
		gvStorycate.setAdapter(adapter);
		
		layNewmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoryCateActivity.this, StoryLabelActivity.class);
				startActivity(intent);
			}
		});
		
		gvStorycate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StoryCateActivity.this, StoryListActivity.class);
				// Reads the row at the tapped position from the adapter's list; the keys "name"
				// and "cate_id" are the ones mHandler fills in.
				intent.putExtra("name", (String) ((HashMap) adapter.getDataList().get(position)).get("name"));
				intent.putExtra("cate_id", (String) ((HashMap) adapter.getDataList().get(position)).get("cate_id"));
				// Puts this screen's name under "activity", the same key StoryLabelActivity fills
				// with its own name.
				intent.putExtra("activity", "StoryCateActivity");
				startActivity(intent);
			}
		});
		requestPss();
	}
	
	
	/**
	 * 返回按钮
	 * @param view
	 */
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}
	
	public void requestPss() {
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryCate");
		SqlConds sqlConds = new SqlConds();
		sqlConds.add("tag", getIntent().getStringExtra("tag"));
		sqlQuery.addCond(sqlConds);
		RequestParams requestParams = new RequestParams();
		// The query object is serialized to JSON and sent as the single "searchcontent" form
		// field.
		requestParams.add("searchcontent", sqlQuery.toJsonString());
		HttpClientUtil.asyncPost("http://server.example:8091/rest/story/query/storycate",
						requestParams,
						new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// Results go through mHandler so that the adapter is changed in
						// handleMessage, not inside the network callback.
						Message message = new Message();
						message.arg1 = 1;
						message.obj = response.getDataContent();
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String code, String info) {
						Message message = new Message();
						message.arg1 = -1;
						message.obj = info;
						mHandler.sendMessage(message);
					}
				}, true));
	}
	
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case -1:
				CommonTools.showShortToast(StoryCateActivity.this, (String) msg.obj);
				break;
			case 1:
				// A null payload leaves the grid unchanged, while an empty JSON array clears
				// dataList and gives the adapter an empty list.
				String json = msg.obj == null ? null : msg.obj.toString();
				if (json != null) {
					dataList.clear();
					JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
					for (int i = 0; i < jsonArray.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						// The server's "id" is stored under "cate_id", the key the item click
						// reads when starting StoryListActivity.
						map.put("cate_id", jsonArray.getJSONObject(i).getString("id"));
						map.put("name", jsonArray.getJSONObject(i).getString("name"));
						map.put("img", jsonArray.getJSONObject(i).getString("img"));
						dataList.add(map);
					}
					adapter.setDataList(dataList);
				}
				break;
			}
		};
	};
}
