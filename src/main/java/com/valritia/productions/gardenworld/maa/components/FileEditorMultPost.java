/*
 * Uploads grow-record photos and reports each outcome to a caller's Handler through Message.arg1
 * codes. The base class performs the multipart upload, and the callbacks here turn its results
 * into messages: 6 with the returned path from onPostExecuteSuccess, 7 from onPostExecutefiled and
 * 8 from afterFinishUp.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;

import java.util.ArrayList;

/**
 * 园地照片上传
 * 
 */
public class FileEditorMultPost extends
		AbstractHttpMultipartPost {

	private Context context;
	/**
	 * Receives every message this class sends; it is also handed to the base constructor.
	 */
	private Handler mHandler;

	/**
	 *
	 * @param fileNames
	 *            需要上传的文件路径
	 */
	@SuppressWarnings("unchecked")
	public FileEditorMultPost(
			ArrayList<String> fileNames, Handler mHandler,Context context) {
		super(
				fileNames,
				CommonEnumConstants.FileBaseUrlEnum.GROWRECORDPHOTO,mHandler);
		this.mHandler = mHandler;
		this.context = context;
	}

	@Override
	public void onPostExecuteSuccess(String result) {
		Message message = new Message();
		message.arg1 = 6;
		String urls = "";
		// Only replies longer than seven characters that begin with the three characters [\"c are
		// parsed; any other reply sends no message from this method.
		if (result.length() > 7) {
			if (result.substring(0, 3).equals("[\"c")) {
				if (!StringUtils.isEmpty(result)) {
					JSONArray paths =JSON.parseArray(result);
					// Each element overwrites urls, so for ["c1","c2"] the message carries c2, the
					// last path.
					for (Object path:paths){
						urls=(String)path;
					}
				}
				message.obj = urls;
				mHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onPostExecutefiled() {
		Message message = new Message();
		message.arg1 = 7;
		mHandler.sendMessage(message);
	}

	@Override
	public void afterFinishUp(String result) {
		Message message = new Message();
		message.arg1 = 8;
		mHandler.sendMessage(message);
	}
}
