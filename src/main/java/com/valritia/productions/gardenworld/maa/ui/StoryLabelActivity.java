/*
 * Lets the user pick story labels from a grid, type a keyword, or both, then opens
 * StoryListActivity with the chosen label ids, label names and keyword. requestPssForLabel posts a
 * StoryLabel query for the fixed tag "jdgs". Its callbacks send a Message to mHandler with arg1 1
 * for data or -1 for an error, and mHandler fills dataList with id/name maps for the adapter. Each
 * grid tap toggles a label in selectLabelMap, keyed by name with the id as value, and recolors the
 * tapped cell. The search button builds the Intent extras from that map and the text field.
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
import com.valritia.productions.gardenworld.maa.adapter.StoryLabelAdapter;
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
import java.util.Set;

/**
 * 搜索标签
 */
public class StoryLabelActivity extends BaseActivity {
	private GridView gvSearchLabel;
	private LinearLayout layNewmail;
	private AutoCompleteTextView atvSearch;
	
	private StoryLabelAdapter adapterLabel;
	private List<HashMap<String, Object>> dataList;
	/**
	 * Maps a label's display name to its id; as a HashMap it keeps no selection order, so the
	 * joined ids and names come out in hash order.
	 */
	private HashMap<String, String> selectLabelMap;
	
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
		atvSearch.setHint("输入宝宝喜欢的动画");
		layNewmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The search is refused with a toast only when no label is selected and the text
				// field is empty; either one alone is enough.
				if ((selectLabelMap == null || selectLabelMap.size() == 0)
						&& StringUtils.isEmpty(atvSearch.getText().toString())) {
					CommonTools.showShortToast(StoryLabelActivity.this, "没有条件进行查询，请选择一个标签或者输入关键字");
				} else {
					Intent intent = new Intent(StoryLabelActivity.this, StoryListActivity.class);
					intent.putExtra("activity", "StoryLabelActivity");
					// Each entry adds a leading separator that is cut off later; labels A→3 and
					// B→7 build ",3,7" and "   A   B", which become "3,7" and "A   B".
					String label = "",labelName = "";
					Set<String> labelKeys = selectLabelMap.keySet();
					Iterator<String> its = labelKeys.iterator();
					while(its.hasNext()) {
						String labelKey = its.next().toString();
						label += "," + selectLabelMap.get(labelKey);
						labelName += "   " + labelKey;
					}
					// With no labels selected the string stays empty, and "" is sent instead of
					// calling substring on it.
					intent.putExtra("labelIds", StringUtils.isEmpty(label) ? "" : label.substring(1, label.length()));
					// substring(3) removes the three spaces placed before the first name, and the
					// result follows the label caption.
					intent.putExtra("labelName", "标签：" + (StringUtils.isEmpty(labelName) ? "" : labelName.substring(3, labelName.length())));
					intent.putExtra("name", atvSearch.getText().toString());
					startActivity(intent);
				}
			}
		});
		adapterLabel = new StoryLabelAdapter(this);
		// Both collections are created before requestPssForLabel runs and before any tap can reach
		// the item listener.
		dataList = new ArrayList<HashMap<String,Object>>();
		selectLabelMap = new HashMap<String, String>();
		gvSearchLabel.setAdapter(adapterLabel);
		gvSearchLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView textView = (TextView)view.findViewById(R.id.tvLabel);
				// A label is removed by the cell's tvLabel text but added by the row's "name", so
				// toggling off works only when the cell shows that same name.
				if(textView.getText() != null && selectLabelMap.containsKey(textView.getText().toString())){
					selectLabelMap.remove(textView.getText().toString());
					textView.setBackgroundResource(R.drawable.bt_public_normal);
				} else {
					selectLabelMap.put((String) ((HashMap) adapterLabel.getDataList().get(position)).get("name"), (String) ((HashMap) adapterLabel.getDataList().get(position)).get("id"));
					// The cell's background shows the selection: orange when the label is added,
					// the normal background when it is removed.
					textView.setBackgroundResource(R.drawable.orange_bg);
				}				
			}
		});
		requestPssForLabel();
	}
	
	public void requestPssForLabel() {
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryLabel");
		SqlConds sqlConds = new SqlConds();
		// Unlike the category screen, the tag is fixed here rather than read from the Intent.
		sqlConds.add("tag", "jdgs");
		sqlQuery.addCond(sqlConds);
		RequestParams requestParams = new RequestParams();
		requestParams.add("searchcontent", sqlQuery.toJsonString());
		HttpClientUtil.asyncPost("http://server.example:8091/rest/story/query/storylabel",
						requestParams,
						new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						Message message = new Message();
						message.arg1 = 1;
						message.obj = response.getDataContent();
						// Passes the data to mHandler so that the adapter is updated in
						// handleMessage, not in the network callback.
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
				CommonTools.showShortToast(StoryLabelActivity.this, (String) msg.obj);
				break;
			case 1:
				String json = msg.obj == null ? null : msg.obj.toString();
				// A null payload leaves the grid as it is; an empty array clears it.
				if (json != null) {
					dataList.clear();
					JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
					for (int i = 0; i < jsonArray.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Keeps the server's "id" and "name" as strings; the item listener reads
						// the same two keys back to fill selectLabelMap.
						map.put("id", jsonArray.getJSONObject(i).getString("id"));
						map.put("name", jsonArray.getJSONObject(i).getString("name"));
						dataList.add(map);
					}
					adapterLabel.setDataList(dataList);
				}
				break;
			}
		};
	};
	
	/**
	 * 返回按钮
	 * @param view
	 */
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}
}
