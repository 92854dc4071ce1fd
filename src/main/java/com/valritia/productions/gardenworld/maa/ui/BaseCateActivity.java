/*
 * Shared screen for a grid of story categories filtered by a tag. Each subclass supplies the tag
 * through the constructor, together with its layout, its title and the two screens it opens. On
 * start it posts the tag to the comment endpoint and queries the StoryCate table for that tag. The
 * result is parsed into dataList in mHandler and handed to the subclass's adapter through
 * setDataList. Clicks on the grid are read back from dataList by position, so the adapter must
 * show the categories in the order given to setDataList.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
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
 * 分类宫格界面共用部分（经典儿歌、自学成才）：按 tag 查询分类，点分类打开列表界面，搜索按钮打开标签界面。
 */
public abstract class BaseCateActivity extends BaseActivity {

	private GridView gvStorycate;
	private TextView tvTitle;
	private ImageView mail_new;
	private LinearLayout layNewmail;//搜索按钮
	private LinearLayout gvStoryLinearLayout;

	private List<HashMap<String, String>> dataList;
	private BaseAdapter adapter;

	private final int layoutId;
	private final int titleId;
	private final String tag;
	private final Class<?> labelActivity;
	private final Class<?> listActivity;

	/**
	 * Subclasses pass their layout, their title string, the tag that filters both requests, and
	 * the label and list screens to open; none of these change for the life of the activity.
	 */
	protected BaseCateActivity(int layoutId, int titleId, String tag, Class<?> labelActivity, Class<?> listActivity) {
		this.layoutId = layoutId;
		this.titleId = titleId;
		this.tag = tag;
		this.labelActivity = labelActivity;
		this.listActivity = listActivity;
	}

	// 分类宫格的适配器
	protected abstract BaseAdapter createAdapter();

	// 把分类交给适配器
	protected abstract void setDataList(List<HashMap<String, String>> dataList);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		gvStorycate = (GridView) findViewById(R.id.gvStorycate);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
		mail_new = (ImageView) findViewById(R.id.mail_new);
		mail_new.setImageResource(R.drawable.search);
		gvStoryLinearLayout = (LinearLayout) findViewById(R.id.gvStoryLinearLayout);
		// Padding and spacing scale with the inherited width using integer division. At a width of
		// 1080 the left padding is 25, the right padding 10 and the row spacing 24.
		gvStoryLinearLayout.setPadding(width/43, 0, width/100, 0);
		gvStorycate.setVerticalSpacing(width/45);
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, titleId));
		deleteDot();
		adapter = createAdapter();
		// dataList is the list the click handler indexes; the adapter receives it only later,
		// through setDataList.
		dataList = new ArrayList<HashMap<String,String>>();
		gvStorycate.setAdapter(adapter);

		layNewmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseCateActivity.this, labelActivity);
				startActivity(intent);
			}
		});

		gvStorycate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BaseCateActivity.this, listActivity);
				// Each intent carries the category's name and cate_id, plus the marker
				// "StoryCateActivity", which is the same for every subclass.
				intent.putExtra("name", dataList.get(position).get("name"));
				intent.putExtra("cate_id", dataList.get(position).get("cate_id"));
				intent.putExtra("activity", "StoryCateActivity");
				startActivity(intent);
			}
		});
		requestPss();
	}

	/**
	 * 小红点
	 */
	public void deleteDot() {
		// Posts the session id and tag. A successful reply is ignored; only a failure is shown, as
		// a toast.
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tag", tag);
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/comment", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
					}

					@Override
					public void onFailure(String code, String info) {
						CommonTools.showShortToast(BaseCateActivity.this, info);
					}
				}, false));
	}

	/**
	 * 返回按钮
	 */
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

	public void requestPss() {
		// Builds a StoryCate query with the single condition tag equal to this screen's tag, and
		// sends it as JSON in searchcontent.
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryCate");
		SqlConds sqlConds = new SqlConds();
		sqlConds.add("tag", tag);
		sqlQuery.addCond(sqlConds);
		RequestParams params = new RequestParams();
		params.add("searchcontent", sqlQuery.toJsonString());
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/storycate", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// Both outcomes go through mHandler: arg1 1 with the data content, or -1
						// with the error text.
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String code, String info) {
						Message msg = new Message();
						msg.arg1 = -1;
						msg.obj = info;
						mHandler.sendMessage(msg);
					}
				}, true));
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case -1:
				CommonTools.showShortToast(BaseCateActivity.this, (String) msg.obj);
				break;
			case 1:
				// A null content keeps the categories already shown. Otherwise the list is rebuilt
				// from the JSON array, mapping each object's id to cate_id and keeping its name
				// and img.
				if (msg.obj != null) {
					dataList.clear();
					JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
					for (int i = 0; i < jsonArray.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cate_id", jsonArray.getJSONObject(i).getString("id"));
						map.put("name", jsonArray.getJSONObject(i).getString("name"));
						map.put("img", jsonArray.getJSONObject(i).getString("img"));
						dataList.add(map);
					}
					setDataList(dataList);
				}
				break;
			}
		}
	};
}
