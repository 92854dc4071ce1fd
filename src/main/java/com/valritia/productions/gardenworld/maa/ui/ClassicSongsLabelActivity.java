/*
 * Fetches song labels from the server, shows them in a grid the user can toggle, and opens
 * ClassicSongsListActivity to search by the chosen labels and typed keyword. initView wires both
 * click handlers, creates the adapter and the selection map, and then calls requestPssForLabel.
 * The request's callback posts a Message to mHandler, which parses the returned JSON array into
 * id/name maps and gives them to the adapter. selectLabelMap is shared by the grid click handler,
 * which fills it, and the search button, which reads it to build the extras.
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
import com.valritia.productions.gardenworld.maa.adapter.ClassicSongsLabelAdapter;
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

public class ClassicSongsLabelActivity extends BaseActivity {
	private GridView gvSearchLabel;
	private AutoCompleteTextView atvSearch;
	private LinearLayout layNewmail;
	private List<HashMap<String, Object>> dataList;
	private ClassicSongsLabelAdapter adapterLabel;
	/**
	 * Selected labels, keyed by label name with the label id as value; two labels with the same
	 * name occupy one entry, the later id replacing the earlier.
	 */
	private HashMap<String, String> selectLabelMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classicsongslabel);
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
		atvSearch.setHint(getResources().getString(R.string.babylovesongsinput));
		layNewmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A search needs at least one selected label or a non-empty keyword; either alone
				// is enough.
				if ((selectLabelMap==null || selectLabelMap.size()==0) &&
						StringUtils.isEmpty(atvSearch.getText().toString())) {
					CommonTools.showShortToast(ClassicSongsLabelActivity.this, ClassicSongsLabelActivity.this.getResources().getString(R.string.keyword));
					return;
				}
				Intent intent = new Intent(ClassicSongsLabelActivity.this, ClassicSongsListActivity.class);
				// This value matches the list screen's LABELTAG, so the list screen runs a
				// label-and-name search instead of a category query.
				intent.putExtra("activity", "StoryLabelActivity");
				String labelIds = "";
				String labelNames = "";
				// HashMap iteration order is unspecified, but ids and names are appended in the
				// same pass, so their positions in the two strings match.
				for (String keyValue : selectLabelMap.keySet()) {
					String key = keyValue.toString();
					labelIds += "," + selectLabelMap.get(key);
					labelNames += "   " + key;
				}
				// Each id carries a leading comma, stripped by substring(1): labels A→3 and B→7
				// give ",3,7" and send "3,7". Names carry a three-space prefix, stripped by
				// substring(3): "   A   B" becomes "A   B". With no labels both stay empty.
				intent.putExtra("labelIds", StringUtils.isEmpty(labelIds)?"":labelIds.substring(1, labelIds.length()));
				intent.putExtra("labelName", ClassicSongsLabelActivity.this.getResources().getString(R.string.label) + "：" + (StringUtils.isEmpty(labelNames)?"":labelNames.substring(3, labelNames.length())));
				intent.putExtra("name", atvSearch.getText().toString());
				ClassicSongsLabelActivity.this.startActivity(intent);
			}
		});
		adapterLabel = new ClassicSongsLabelAdapter(this);
		dataList = new ArrayList<HashMap<String, Object>>();
		selectLabelMap = new HashMap<String, String>();
		gvSearchLabel.setAdapter(adapterLabel);
		gvSearchLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
				// The label text decides the toggle: a name already in the map is removed and its
				// cell reset, otherwise the id and name at this position are added and the cell
				// highlighted.
				if (null!=tvLabel.getText() && selectLabelMap.containsKey(tvLabel.getText().toString())) {
					selectLabelMap.remove(tvLabel.getText().toString());
					tvLabel.setBackgroundResource(R.drawable.bt_public_normal);
				}else {
					selectLabelMap.put((String)adapterLabel.getDataList().get(position).get("name"), (String)adapterLabel.getDataList().get(position).get("id"));
					tvLabel.setBackgroundResource(R.drawable.orange_bg);
				}
			}
		});
		// Labels are requested once, when the screen is set up.
		requestPssForLabel();
	}
	
	public void requestPssForLabel() {
		SqlQuery sqlq = new SqlQuery();
		sqlq.setTable("StoryLabel");
		SqlConds sc = new SqlConds();
		// Only labels carrying the same fixed tag that the list and detail screens pass are
		// requested.
		sc.add("tag", "jdeg");
		sqlq.addCond(sc);
		RequestParams params = new RequestParams();
		params.add("searchcontent", sqlq.toJsonString());
		HttpClientUtil.asyncPost("http://www.songs-service.example:8091/rest/story/query/storylabel", params,
				new GenericResponseHandler(ClassicSongsLabelActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(PssGenericResponse ret) {
								// The callback does not touch views; it posts to mHandler with
								// arg1 1 for data or -1 for an error message, and handleMessage
								// does the UI work.
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = ret.getDataContent();
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(String statuscode, String message) {
								Message msg = new Message();
								msg.arg1 = -1;
								msg.obj = message;
								mHandler.sendMessage(msg);
							}
						}, true));
	}
	
	/**
	 * Dispatches on arg1: -1 shows the error text, 1 rebuilds the label list. A null payload on
	 * success leaves the grid unchanged.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case -1:
				CommonTools.showShortToast(ClassicSongsLabelActivity.this, (String)msg.obj);
				break;
			case 1:
				if (null!=msg.obj) {
					// The same list object is cleared and refilled, and then handed to the adapter
					// again.
					dataList.clear();
					JSONArray ja = JSONArray.parseArray(msg.obj.toString());
					for (int i = 0; i < ja.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", ja.getJSONObject(i).getString("id"));
						map.put("name", ja.getJSONObject(i).getString("name"));
						dataList.add(map);
					}
					adapterLabel.setDataList(dataList);
				}
				break;
			}
		}
	};
	
	public void onBackBtn(View v){
		AppManager.getInstance().killActivity(this);
	}
}
