/*
 * Shows app information: the nurseries of the bound children, the installed version name, and the
 * support phone and website fetched for the first child's nursery. initView stops early with a
 * toast when there is no session or no bound child, and in those cases neither the version nor the
 * request is set up. The reply reaches mHandler as arg1 1 with data, or as -1 on failure, and the
 * handler fills the phone and website views. Returning from request code 1 runs initView again.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseActivity {

	private TextView tvTitle;
	private TextView tvPhone;
	private TextView tvWeb;
	private TextView tvNurseryname;
	private TextView tvVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局
		setContentView(R.layout.activity_about);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNurseryname = (TextView) findViewById(R.id.tvNurseryname);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvVersionName = (TextView) findViewById(R.id.tvVersionName);
		tvWeb = (TextView) findViewById(R.id.tvWeb);
	}

	@Override
	protected void initView() {
		tvTitle.setText("关于我们");
		// Without a session id only the title is set; the version and contact request are skipped.
		if (StringUtils.isEmpty(baseApplication.getSessionId())) {
			CommonTools.showShortToast(AboutActivity.this, GlobalVariables.UNLLOGIN);
			return;
		}
		if (baseApplication.getChildList().size()==0) {
			CommonTools.showShortToast(this, "您暂时没有绑定宝宝");
			return;
		}
		List<Child> childList = baseApplication.getChildList();
		// A single child shows its nursery name directly. Several children are grouped by nursery
		// id so each nursery appears once, joined by newlines: three children at two nurseries
		// give two lines, in HashMap order rather than child order.
		if(childList.size()==1) {
			tvNurseryname.setText(childList.get(0).getNurseryName());
		}else{
			Map<String,String> hashmap = new HashMap<String,String>();
			for(Child c:childList){
				// Children that share a nursery id collapse into one entry that holds the last
				// name seen for that id.
				hashmap.put(c.getNurseryId(),c.getNurseryName());
			}
			String str="";
			for(Map.Entry<String,String> m:hashmap.entrySet()){
				String nurseryname=m.getValue().toString();
				if(StringUtils.isEmpty(str)){
					str=nurseryname;
				}else{
					str=str+"\n"+nurseryname;
				}

			}
			tvNurseryname.setText(str);
		}
		tvVersionName.setText(getVersion());
		getHttpRespose();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 1 reruns initView, refreshing the names, version and contact
		// request.
		if(requestCode==1){
			initView();
		}

	}
	public void getHttpRespose() {
		RequestParams params = new RequestParams();
		// Only the first child's nursery is queried, even when several nurseries are listed.
		params.add("ouid", baseApplication.getChildList().get(0).getNurseryId());
		HttpClientUtil.asyncPost("http://server.example:8091/rest/query/agentbyouid", params, new GenericResponseHandler(AboutActivity.this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse genericResponse) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = genericResponse.getDataContent();
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String errorCode, String returnInfo) {
				Message msg = new Message();
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		}, true));
	}

	/**
	 * Created together with the activity, so network replies are applied to the views on the main
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 1:
					// Set first so the placeholder stays if the reply is null, an empty array, or
					// has no agentTel.
					tvPhone.setText("暂无信息");
					if(msg.obj==null){
						return;
					}
					JSONArray jar = JSONArray.parseArray(msg.obj.toString());
					 if(jar.size()==0){
						return;
					}
					// Only the first array element is used; website is set only when that key
					// exists, otherwise tvWeb keeps its layout text.
					JSONObject json = jar.getJSONObject(0);
					if(json.containsKey("agentTel")){
						tvPhone.setText("客服电话：\t"+json.getString("agentTel"));
					}
					if(json.containsKey("website")){
						tvWeb.setText("公司网址：\t"+json.getString("website"));
					}
					break;
				case -1:
					// Falls through to default, which only breaks.
					tvPhone.setText("获取数据失败");
				default:
					break;
			}
		}

		;
	};


	public void onBackBtn(View view) {
		// Back closes the screen through AppManager instead of calling finish directly.
		AppManager.getInstance().killActivity(AboutActivity.this);
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup throws.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
