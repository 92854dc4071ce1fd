/*
 * Lists the background templates for the model id passed in the "modleid" extra in a GridView.
 * getDatas posts the session id and model id, and the success callback parses the data content
 * into GrowSealBackGroundEntity objects, which replace datas and are handed to the adapter.
 * Tapping a background opens GrowSealCheckImageActivity with the background image and the number
 * of its controls. A background with no controls only produces a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.GrowSealBackGroundAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.GrowSealBackGroundEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class GrowSealBackGroundActivity extends BaseActivity{

	private TextView tvTitle;
	private GridView gridview;
	/**
	 * Replaced by the parsed list in getDatas; the click handler indexes it by position, so it
	 * must be the same list the adapter shows.
	 */
	private List<GrowSealBackGroundEntity> datas = new ArrayList<GrowSealBackGroundEntity>();
	private GrowSealBackGroundAdapter adapter;
	private  String modelid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growsealbackground_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		gridview=(GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void initView() {
		tvTitle.setText(getResources().getString(R.string.backgroundcheck));
		// The extra is read under the key "modleid", exactly as spelled here.
		modelid=getIntent().getStringExtra("modleid");
		// width is not declared in this class and is inherited from the base activity.
		adapter=new GrowSealBackGroundAdapter(this,datas, width);
		gridview.setAdapter(adapter);
		getDatas(modelid);
		initEvent();
	}

	private void initEvent() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The control count is passed on as "size". For example, a background with three
				// controls opens the picker with size 3.
				int size = datas.get(position).getControls().size();
				if (size==0){
					CommonTools.showShortToast(GrowSealBackGroundActivity.this, "此背景没有需要选择的图片");
					return;
				}
				Intent intent=new Intent(GrowSealBackGroundActivity.this,GrowSealCheckImageActivity.class);
				intent.putExtra("size",size);
				intent.putExtra("background",datas.get(position).getImage());
				startActivity(intent);
			}
		});
	}

	public void onBackBtn(View view) {
		finish();
	}

	public void getDatas(String modelId){
		RequestParams params=new RequestParams();
		params.add("sid",baseApplication.getSessionId());
		params.add("modelid",modelId);
		HttpClientUtil.asyncPost("http://www.album-service.example:8091/rest/photo/query/pagelist", params, new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				PssGenericResponse obj = response;
				// datas is replaced before setDatas, so grid positions and click positions refer
				// to the same list.
				List<GrowSealBackGroundEntity> parseArray = JSONArray.parseArray(obj.getDataContent(), GrowSealBackGroundEntity.class);
				datas=parseArray;
				adapter.setDatas(parseArray);
			}

			@Override
			public void onFailure(String code, String message) {
				// Shows the server's failure message as it was received.
				CommonTools.showShortToast(GrowSealBackGroundActivity.this,message);
			}
		},true));
	}

}
