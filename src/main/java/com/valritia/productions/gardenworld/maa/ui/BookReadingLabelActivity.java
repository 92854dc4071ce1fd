/*
 * Shows a grid of story labels fetched from the server, lets the user toggle labels on and off,
 * and opens the story list with the chosen labels and the typed text as search terms. initView
 * wires both click handlers, creates the list and map the handlers depend on, and then calls
 * requestPssForLabel. The network callback never touches views directly: it posts a Message whose
 * arg1 is 1 for data or -1 for an error to mHandler, which rebuilds dataList and hands it to the
 * grid adapter.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.BookReadingLabelAdapter;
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
import java.util.Iterator;
import java.util.List;

/**
 * 按标签搜索阅读活动
 *
 */
public class BookReadingLabelActivity extends BaseActivity {
	
	private GridView gvSearchLabel;
	private AutoCompleteTextView atvSearch;
	private LinearLayout layNewmail;
	private BookReadingLabelAdapter adapterLabel;
	/**
	 * Label rows with "id" and "name" strings, rebuilt in full on each successful label response.
	 */
	private List<HashMap<String, Object>> dataList;
	/**
	 * Selected labels keyed by display name with the label id as value, so two labels with the
	 * same name occupy one entry and the later id wins.
	 */
	private HashMap<String , String> selectLabelMap;
	
	/**
	 * Created on the thread that builds the activity, so grid updates and toasts from network
	 * callbacks run there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				String bookReadingStr = msg.obj == null ? null : msg.obj.toString();
				if(bookReadingStr == null){
					return;
				}
				// Clearing before parsing replaces the grid contents rather than appending to them
				// if the label request runs again.
				dataList.clear();
				JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());

				for (int i = 0; i < jsonArray.size(); i++) {
					HashMap<String, Object> dataItem = new HashMap<String, Object>();
					dataItem.put("id", jsonArray.getJSONObject(i).getString("id"));
					dataItem.put("name", jsonArray.getJSONObject(i).getString("name"));
					dataList.add(dataItem);
				}
				// The adapter receives the same list instance, so it only sees a change when this
				// call is made.
				adapterLabel.setDataList(dataList);
				break;
			case -1:
				CommonTools.showShortToast(BookReadingLabelActivity.this,(String) msg.obj);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storylabel);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		gvSearchLabel = (GridView) findViewById(R.id.gvSearchLabel);
		atvSearch = (AutoCompleteTextView) findViewById(R.id.atvSearch);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
	}

	@Override
	protected void initView() {
		atvSearch.setHint(getResources().getString(R.string.inputbabylikereading));
		layNewmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A search needs at least one selected label or some typed text; with neither,
				// only a hint toast is shown.
				if((selectLabelMap == null || selectLabelMap.size() == 0) && StringUtils.isEmpty(atvSearch.getText().toString())){
					CommonTools.showShortToast(BookReadingLabelActivity.this, getResources().getString(R.string.keyword));
				}else{
					Intent mIntent = new Intent(BookReadingLabelActivity.this,BookReadingListActivity.class);
					mIntent.putExtra("activity", "StoryLabelActivity");
					String str = "";
					String strName="";
					// HashMap iteration order decides the order of ids and names, not the order in
					// which labels were tapped.
					for(Iterator iter = selectLabelMap.keySet().iterator(); iter.hasNext();) {

						String key = (String)iter.next();
						
						String value = selectLabelMap.get(key);
						
						str +=","+ value;
						strName +="   " + key.toString();
					}
					// Each id was prefixed with a comma, so the first character is dropped: ids 3
					// and 7 build ",3,7", which is sent as "3,7"; with no labels the extra is
					// empty.
					mIntent.putExtra("labelIds", StringUtils.isEmpty(str) ? "":str.substring(1, str.length()));
					// Names were joined with three spaces, so the first three characters are cut:
					// A and B build "   A   B", which becomes "A   B" after the label prefix.
					mIntent.putExtra("labelName", getResources().getString(R.string.label) + "：" + (StringUtils.isEmpty(strName)? "":strName.substring(3, strName.length())));
					// The typed text is sent even when labels are chosen, so the list screen can
					// filter by both.
					mIntent.putExtra("name", atvSearch.getText().toString());
					startActivity(mIntent);
				}
			}
		});
		adapterLabel = new BookReadingLabelAdapter(this);
		dataList= new ArrayList<HashMap<String, Object>>();
		// Created before the first tap can happen, so the click handler's null check only covers
		// the empty case in practice.
		selectLabelMap = new HashMap<String, String>();
		gvSearchLabel.setAdapter(adapterLabel);
		gvSearchLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView tvLabel = (TextView)view.findViewById(R.id.tvLabel);
				// The tapped cell's text is the map key, so a second tap on a selected label
				// removes it and restores the normal background.
				if(tvLabel.getText() != null && selectLabelMap.containsKey(tvLabel.getText().toString())){
					selectLabelMap.remove(tvLabel.getText().toString());
					tvLabel.setBackgroundResource(R.drawable.bt_public_normal);
				}else{
					// The adapter row at the tapped position supplies both the key and the id,
					// keeping the map in step with the data behind the grid.
					selectLabelMap.put((String)(adapterLabel.getDataList().get(position).get("name")), (String)adapterLabel.getDataList().get(position).get("id"));
					tvLabel.setBackgroundResource(R.drawable.orange_bg);
				}
				
			}
		}); 
		
		// Runs last so that the adapter and dataList exist before any response reaches mHandler.
		requestPssForLabel();
	}
	
	/**
	 * 请求故事标签
	 */
	public void requestPssForLabel(){
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryLabel");
		SqlConds sqlConds = new SqlConds();
		sqlConds.add("tag","hbyd");
		sqlQuery.addCond(sqlConds);
		RequestParams clientParams = new RequestParams();
		clientParams.add("searchcontent", sqlQuery.toJsonString());
		
		String url = "http://www.storyserver.example:8091/rest/story/query/storylabel";
		// The trailing true is passed unchanged to GenericResponseHandler along with this
		// activity; onSuccess sends the raw data content and onFailure sends only the error
		// message.
		HttpClientUtil.asyncPost(url, clientParams, new GenericResponseHandler(
				this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse pssGenericResponse) {
						Message message = new Message();
						message.arg1 = 1;
						message.obj = pssGenericResponse.getDataContent();
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String errcode, String errmsg) {
						Message message = new Message();
						message.arg1 = -1;
						message.obj = errmsg;
						mHandler.sendMessage(message);
					}
				}, true));
	}
	
	/** 返回按钮点击
	 * @param view
	 */
	public void onBackBtn(View view){		
		AppManager.getInstance().killActivity(this);
    }

}
