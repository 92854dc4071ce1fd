/*
 * Shows one item's title and detail text, taken from the itemid and itemdtl intent extras. Both
 * texts are set while the views are looked up, so initView has nothing left to do.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class ContentDtlActivity extends BaseActivity{
	
	private TextView msg_title,msg_content;
	//标题和内容
	private String mTitleValue="这是传递的标题";
	private String mContentValue="这是传递的内容";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contentdtl);
		//findView
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		//标题和内容
		String titleValue=getIntent().getStringExtra("itemid");
		String contentValue=getIntent().getStringExtra("itemdtl");
		
		msg_title= (TextView) findViewById(R.id.content_title);
		msg_content= (TextView) findViewById(R.id.content_dtl);

		msg_title.setText(titleValue);
		msg_content.setText(contentValue);
		
	}
	
	@Override
	protected void initView() {
	}
	
	/**
	 * The back button goes through AppManager's killActivity for this instance.
	 */
	public void onBackBtn(View v){
    	AppManager.getInstance().killActivity(this);
    }
}
