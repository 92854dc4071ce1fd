/*
 * Lists the other family members linked to the logged-in session. requestGetParent posts the
 * session id to the service. A non-empty reply is passed as a Message to mHandler, a Handler
 * created with the activity on the main thread. The handler drops the entry for the logged-in
 * account and gives the rest to the adapter. The add row opens AddOtherParentActivity, unless the
 * adapter already holds nine people or the application has no children.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.MyOtherparentAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/*
 * 我的家人
 */
public class MyOtherparentActivity extends BaseActivity {
	
	private TextView tvTitle;
	private LinearLayout layNewmail;
	private ListView lsParent;
	private MyOtherparentAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myotherparent);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		{
			tvTitle=(TextView)findViewById(R.id.tvTitle);
			layNewmail=(LinearLayout)findViewById(R.id.layNewmail);
			lsParent=(ListView)findViewById(R.id.lsParent);
		}
	}
	@Override
	protected void initView() {
		{
			tvTitle.setText(StringUtils.getText(this, R.string.myfamily));
			adapter=new MyOtherparentAdapter(this);
			lsParent.setAdapter(adapter);
			layNewmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count is taken after the logged-in account has been removed. For
					// example, if the server returns ten people including the current user, nine
					// are shown and adding is blocked.
					if(adapter.getDatas().size()==9)
					{
						CommonTools.showShortToast(MyOtherparentActivity.this,StringUtils.getText(MyOtherparentActivity.this,R.string.familyhasmorethan10peoplecannotadd));
					}
					else
					{					
						// Without at least one child in the application, a family member cannot be
						// added.
						if(baseApplication.getChildList()==null || baseApplication.getChildList().size()==0){
							CommonTools.showShortToast(MyOtherparentActivity.this,StringUtils.getText(MyOtherparentActivity.this,R.string.nochildrennofamily));
						}else{
							Intent intent=new Intent(MyOtherparentActivity.this,AddOtherParentActivity.class);
							startActivity(intent);							
						}
					}
				}
			});
			requestGetParent();
		}
	}
	public void requestGetParent() {
		RequestParams params=new RequestParams();
		params.add("s_id",baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://www.kindergarten-service.example:8091/rest/session/get/otherparent", params, new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse result) {
				// An empty reply sends no message, so the list keeps its previous contents.
				if(!StringUtils.isEmpty(result.getDataContent()))
				{
					Message message=new Message();
					// arg1 = 1 marks a family-list reply, and handleMessage ignores any other
					// value.
					message.arg1=1;
					message.obj=result.getDataContent();
					mHandler.sendMessage(message);
				}
			}
			@Override
			public void onFailure(String errorCode,String message) {
				CommonTools.showShortToast(MyOtherparentActivity.this, StringUtils.getText(MyOtherparentActivity.this, R.string.failedtogetdata));
			}
		},true));
	}
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// This runs on the main thread, so the adapter can be updated here.
			if(msg.arg1==1)
			{
				// 列表中去掉当前登录的账号
				JSONArray array = JSONArray.parseArray(msg.obj.toString());
				// Only the first entry whose "id" equals the account is removed. The break stops
				// the loop right after the removal, before the shifted indexes are read. For
				// example, with ids [a, me, b] the result is [a, b].
				for(int i=0;i<array.size();i++)
				{
					if(array.getJSONObject(i).getString("id").equals(baseApplication.getUseraccount()))
					{
						array.remove(i);
						break;
					}
				}
				adapter.setDatas(array);
				adapter.notifyDataSetChanged();
			}
		};
	};
	public void onBackBtn(View v) {
		finish();
	}
}
