/*
 * Fetches three advertisement feeds from a fixed server one after another and caches the results
 * in shared preferences. onStartCommand saves the "sid" extra and starts the chain with the main
 * feed. Each request's callback posts a Message to the handler, with arg1 tagging the outcome: 1
 * for main, 3 for notice and 4 for huayuan on success, or -1 on failure with arg2 naming the
 * failed step. The handler stores the data and then starts the next request, so the order is main,
 * notice, huayuan whether each step succeeds or fails. When the last step fails, or returns
 * non-null data, the handler stops UpdateService.
 */
package com.valritia.productions.gardenworld.maa.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.loopj.android.http.RequestParams;

public class GetAdService extends Service {
	/**
	 * Created in onStartCommand; the handler writes through it, so it must be set before any
	 * response arrives.
	 */
	SharedPreferencesUtil sharedPreferencesUtil = null;
	private Intent updateIntent;
	/**
	 * Sent as "s_id" with the notice request only.
	 */
	private String sid = "";
	/**
	 * onStartCommand() 是在Service中开始执行某个具体工作的方法 开始执行任务
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
		updateIntent = new Intent(GetAdService.this, UpdateService.class);
		// A null intent is what the system passes when it restarts a sticky service. In that case
		// nothing is fetched; only UpdateService is stopped.
		if (intent == null) {
			stopService(updateIntent);
			return START_STICKY_COMPATIBILITY;
		}
		sid = intent.getStringExtra("sid");
		getAdmain();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Posts empty params. Success posts arg1=1 with the data content. Failure posts arg1=-1,
	 * arg2=1, which makes the handler go on to the notice request.
	 */
	public void getAdmain() {
		String url = "http://www.adserver.example:8091/rest/advertisement/maa/main";
		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse returnMsgObj) {
				Message message = new Message();
				message.arg1 = 1;
				message.obj = returnMsgObj.getDataContent();
				handler.sendMessage(message);
			}
			@Override
			public void onFailure(String errCode, String errDesc) {
				Message message = new Message();
				message.arg1 = -1;
				message.arg2 = 1;
				handler.sendMessage(message);
			}
		};
		RequestParams params = new RequestParams();
		GenericResponseHandler resHander = new GenericResponseHandler(this.getApplicationContext(), loadDatahandler, false);
		HttpClientUtil.asyncPost(url, params, resHander);
	}
	
	public void getAdnotice() {
		// Sends the saved sid and a fixed adid of "1". Its results are tagged 3 on success, and -1
		// with arg2=2 on failure.
		String url = "http://www.adserver.example:8091/rest/advertisement/maa/ad";
		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			
			@Override
			public void onSuccess(PssGenericResponse returnMsgObj) {
				Message message = new Message();
				message.arg1 = 3;
				message.obj = returnMsgObj.getDataContent();
				handler.sendMessage(message);
			}
			
			@Override
			public void onFailure(String errCode, String errDesc) {
				Message message = new Message();
				message.arg1 = -1;
				message.arg2 = 2;
				handler.sendMessage(message);
			}
		};
		RequestParams params = new RequestParams();
		params.add("s_id", sid);
		params.add("adid", "1");
		GenericResponseHandler resHander = new GenericResponseHandler(this.getApplicationContext(), loadDatahandler, false);
		HttpClientUtil.asyncPost(url, params, resHander);
	}
	
	public void getAdhuayuan() {
		// Last request in the chain. Its results are tagged 4 on success, and -1 with arg2=3 on
		// failure.
		String url = "http://www.adserver.example:8091/rest/advertisement/maa/huayuan";
		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse returnMsgObj) {
				Message message = new Message();
				message.arg1 = 4;
				message.obj = returnMsgObj.getDataContent();
				handler.sendMessage(message);
			}
			
			@Override
			public void onFailure(String errCode, String errDesc) {
				Message message = new Message();
				message.arg1 = -1;
				message.arg2 = 3;
				handler.sendMessage(message);
			}
		};
		
		RequestParams params = new RequestParams();
		GenericResponseHandler resHander = new GenericResponseHandler(this.getApplicationContext(), loadDatahandler, false);
		HttpClientUtil.asyncPost(url, params, resHander);
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the service, so the
	 * HTTP callbacks' results are processed there one at a time.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				// The next request is issued before this result is parsed.
				getAdnotice();
				// All four slots are cleared first, so a shorter response leaves no stale entries.
				// For example, a two-item array leaves ad_main_03 and ad_main_04 absent.
				sharedPreferencesUtil.remove("ad_main_01");
				sharedPreferencesUtil.remove("ad_main_02");
				sharedPreferencesUtil.remove("ad_main_03");
				sharedPreferencesUtil.remove("ad_main_04");
				if (msg.obj != null) {
					 JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
					 // Only indexes 0 to 3 are stored; any fifth or later element falls to the
					 // default case and is dropped.
					 for (int i = 0; i < jsonArray.size(); i++) {
						switch (i) {
						case 0:
							sharedPreferencesUtil.setValue("ad_main_01", jsonArray.getString(0));
							break;
						case 1:
							sharedPreferencesUtil.setValue("ad_main_02", jsonArray.getString(1));
							break;
						case 2:
							sharedPreferencesUtil.setValue("ad_main_03", jsonArray.getString(2));
							break;
						case 3:
							sharedPreferencesUtil.setValue("ad_main_04", jsonArray.getString(3));
							break;
						default:
							break;
						}
					}
				}
				break;
			case 2:
				if (msg.obj != null) {
					try {
						sharedPreferencesUtil.setValue("city", msg.obj.toString().split(",")[0]);
						sharedPreferencesUtil.setValue("citycode", msg.obj.toString().split(",")[1]);
					} catch (Exception e) {
					}
				}
				getAdnotice();
				break;
			case 3:
				// Both notice keys are cleared first. The link key is rewritten only when islink
				// is "1" and reftype is "activity", so otherwise it stays absent.
				sharedPreferencesUtil.remove("ad_link_notice_01");
				sharedPreferencesUtil.remove("ad_notice_01");
				// Requires a non-empty string, because parseObject runs on it next.
				if (msg.obj != null && StringUtils.isEmpty(msg.obj.toString()) == false) {
					JSONObject objectLink = JSONObject.parseObject(msg.obj.toString());
					if (objectLink.containsKey("islink") && objectLink.getString("islink").equals("1")
							&& objectLink.containsKey("reftype") && objectLink.getString("reftype").equals("activity")) {
						sharedPreferencesUtil.setValue("ad_link_notice_01", objectLink.getString("refid"));
					}
					sharedPreferencesUtil.setValue("ad_notice_01", objectLink.getString("adimg"));
				}
				// Runs whether or not notice data arrived, so the chain always moves on to
				// huayuan.
				getAdhuayuan();
				break;
			case 4:
				// Same clear-then-fill scheme as the main feed, capped at four entries.
				sharedPreferencesUtil.remove("ad_huayuan_01");
				sharedPreferencesUtil.remove("ad_huayuan_02");
				sharedPreferencesUtil.remove("ad_huayuan_03");
				sharedPreferencesUtil.remove("ad_huayuan_04");
				if (msg.obj != null) {
					JSONArray jsonArrayhuayuan = JSONArray.parseArray(msg.obj.toString());
					for (int i = 0; i < jsonArrayhuayuan.size(); i++) {
						switch (i) {
						case 0:
							sharedPreferencesUtil.setValue("ad_huayuan_01", jsonArrayhuayuan.getString(0));
							break;
						case 1:
							sharedPreferencesUtil.setValue("ad_huayuan_02", jsonArrayhuayuan.getString(1));
							break;
						case 2:
							sharedPreferencesUtil.setValue("ad_huayuan_03", jsonArrayhuayuan.getString(2));
							break;
						case 3:
							sharedPreferencesUtil.setValue("ad_huayuan_04", jsonArrayhuayuan.getString(3));
							break;
						default:
							break;
						}
					}
					// Reached only when huayuan data is non-null; a null result leaves
					// UpdateService running.
					stopService(updateIntent);
				}
				break;
			}
			// arg1 -1 matches nothing in the first switch, so failures are handled only here.
			// Failed steps 1 and 2 continue the chain, and step 3 ends it.
			switch (msg.arg1) {
			case -1:
				switch (msg.arg2) {
				case 1:
					getAdnotice();
					break;
				case 2:
					getAdhuayuan();
					break;
				case 3:
					stopService(updateIntent);
					break;
				}
				break;
			}
		}
	};
}
