/*
 * Uploads a new head image and then records the uploaded path for the session through a headset
 * request. onPostExecuteSuccess takes the path from the upload reply and passes it, with s_id from
 * dataMap, to updateHeadForPss. The caller's Handler receives arg1 2 with the path as obj when the
 * save succeeds, and arg1 3 when either the upload or the save fails.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

/**
 * 头像上传
 * 
 */
public class HeadMultiPost extends
		AbstractHttpMultipartPost {

	/**
	 * Required, because every outcome message is sent to it without a null check.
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
	public HeadMultiPost(ArrayList<String> fileNames, Map<String, String> dataMap, Handler mHandler) {
		super(
				fileNames,
				CommonEnumConstants.FileBaseUrlEnum.HEAD);
		this.dataMap = dataMap;
		this.mHandler = mHandler;
	}

	@Override
	public void onPostExecuteSuccess(String result) {
		String imgs = "";
		if (!StringUtils.isEmpty(result)) {
			JSONArray paths =JSON.parseArray(result);
			for (Object path:paths){
				// Only the last path in the reply is kept and saved.
				imgs=(String) path;
			}
			updateHeadForPss(dataMap.get("s_id"),imgs);
		}
	}

	@Override
	public void onPostExecutefiled() {
		Message message = new Message();
		message.arg1 = 3;
		mHandler.sendMessage(message);
	}

	@Override
	public void afterFinishUp(String result) {

	}

	public void updateHeadForPss(String s_id,String urls) {
		LoadDatahandler dataHandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse reponse) {
				Message message = new Message();
				message.arg1 = 2;
				// urls is captured from the method parameter, so the handler gets the same path
				// that was sent as img.
				message.obj = urls;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String responseCode, String reason) {
				Message message = new Message();
				message.arg1 = 3;
				mHandler.sendMessage(message);
			}
		};

		RequestParams params = new RequestParams();
		// The server parameter is named sid, while dataMap uses the key s_id.
		params.add("sid", s_id);
		params.add("img", urls);
		HttpClientUtil.asyncPost("http://app-server.example:8091/rest/session/headset", params,
				new GenericResponseHandler(AppManager.getInstance().getMainActivity(), dataHandler, true));

	}

}
