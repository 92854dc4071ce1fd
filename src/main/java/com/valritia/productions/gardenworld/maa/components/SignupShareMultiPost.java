/*
 * Uploads share images for an activity sign-up, then saves the share with its text and the joined
 * image paths. onPostExecuteSuccess builds a comma-separated path list and calls request with
 * s_id, mainid and content from dataMap. Outcomes reach the Handler as arg1 1 for success and 2
 * for failure. When no Handler was given, a toast is shown instead.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

/**
 * 参加报名上传数据
 * 
 */
public class SignupShareMultiPost extends
		AbstractHttpMultipartPost {

	/**
	 * May be null; every callback checks it and falls back to a toast on the inherited context.
	 */
	private Handler mHandler ;

	/**
	 *
	 * @param fileNames
	 *            需要上传的文件路径
	 * @param dataMap
	 *            需要上传的data key-value
	 */
	@SuppressWarnings("unchecked")
	public SignupShareMultiPost(ArrayList<String> fileNames, Map<String, String> dataMap, Handler mHandler) {
		super(
				fileNames,
				CommonEnumConstants.FileBaseUrlEnum.PSSACTIVITYMAIN);
		this.dataMap = dataMap;
		this.mHandler = mHandler;
	}

	@Override
	public void onPostExecuteSuccess(String result) {
		String imgs = "";
		if (!StringUtils.isEmpty(result)) {
			JSONArray imgArr;
			try {
				// A reply that is not a JSON array reports failure with arg1 2 and stops before
				// any save request.
				imgArr = JSONArray.parseArray(result);
			} catch (Exception e) {
				Message message = new Message();
				message.arg1 = 2;
				if (mHandler!=null){
					mHandler.sendMessage(message);
				}else {
					CommonTools.showShortToast(context,"亲子活动晒图失败！");
				}
				return;
			}
			// Empty entries are skipped. Example: ["p1.jpg","","p2.jpg"] gives ",p1.jpg,p2.jpg".
			for (int i = 0; i<imgArr.size(); i ++){
				if (!StringUtils.isEmpty(imgArr.getString(i)))
					imgs = imgs+","+imgArr.getString(i);
			}
		}
		// substring(1) drops the leading comma, giving "p1.jpg,p2.jpg"; with no paths the share is
		// still saved with an empty path.
		if (!StringUtils.isEmpty(imgs) && imgs.length() > 2) {
			request(dataMap.get("s_id"),dataMap.get("mainid"),dataMap.get("content"),imgs.substring(1, imgs.length()));
		}else {
			request(dataMap.get("s_id"),dataMap.get("mainid"),dataMap.get("content"),"");
		}
	}

	@Override
	public void onPostExecutefiled() {
		Message message = new Message();
		message.arg1 = 2;
		if (mHandler!=null){
			mHandler.sendMessage(message);
		}else {
			CommonTools.showShortToast(context,"亲子活动晒图失败！");
		}
	}

	@Override
	public void afterFinishUp(String result) {

	}

	public void request(String s_id, String mainid,String content,String path) {
		// send data using lib http async.
		LoadDatahandler dataHandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse reponse) {
				Message message = new Message();
				message.arg1 = 1;
				if (mHandler!=null){
					mHandler.sendMessage(message);
				}else {
					CommonTools.showShortToast(context,"亲子活动晒图成功");
				}
			}

			@Override
			public void onFailure(String responseCode, String reason) {
				Message message = new Message();
				message.arg1 = 2;
				if (mHandler!=null){
					// Only this failure attaches the server's reason; parse and upload failures
					// send arg1 2 with no object.
					message.obj = reason;
					mHandler.sendMessage(message);
				}else {
					CommonTools.showShortToast(context,"亲子活动晒图失败！");
				}
			}
		};

		RequestParams params = new RequestParams();
		// The server expects sid, so the dataMap value under s_id is sent with that name.
		params.add("sid", s_id);
		params.add("mainid", mainid);
		params.add("content", content);
		params.add("path", path);
		HttpClientUtil.asyncPost("http://app-server.example:8091/rest/pubactivity/save/share", params,
				new GenericResponseHandler(AppManager.getInstance().getMainActivity(), dataHandler, false));

	}

}
