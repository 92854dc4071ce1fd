/*
 * Uploads a photo for a grow-record moment and then saves it, with the child id and note from
 * dataMap, through an album savePhoto request. onPostExecuteSuccess takes the path from the upload
 * reply and calls updateHeadForPss. afterFinishUp closes the calling Activity with RESULT_OK.
 * Results of the save request appear only as toasts on addPhotoContext.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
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
 * 添加成长瞬间里照片上传至服务器
 * 
 */
public class GrowRecordPhotoMultiPost extends
		AbstractHttpMultipartPost {

	/**
	 * Must be an Activity, since afterFinishUp casts it to finish the screen.
	 */
	private Context addPhotoContext;

	/**
	 *
	 * @param fileNames
	 *            需要上传的文件路径
	 * @param dataMap
	 *            需要上传的data key-value
	 */
	@SuppressWarnings("unchecked")
	public GrowRecordPhotoMultiPost(ArrayList<String> fileNames, Map<String, String> dataMap, Context addPhotoContext) {
		super(
				fileNames,
				CommonEnumConstants.FileBaseUrlEnum.GROWRECORDPHOTO);
		// dataMap is inherited; ouid, childid and note are read from it after the upload.
		this.dataMap = dataMap;
		this.addPhotoContext = addPhotoContext;
	}

	@Override
	public void onPostExecuteSuccess(String result) {
		String images = "";
		if (!StringUtils.isEmpty(result)) {
			JSONArray paths =JSON.parseArray(result);
			// Each element overwrites images, so only the last uploaded path is sent as img.
			for (Object path:paths){
				images=(String) path;
			}
			// Arguments follow updateHeadForPss's order of ouId, img, childId, note, not the order
			// in which the request fields are added.
			updateHeadForPss(
					dataMap.get("ouid"),
					images,
					dataMap.get("childid"),
					dataMap.get("note")
			);
		}
	}

	@Override
	public void onPostExecutefiled() {
		CommonTools.showShortToast(context,"上传图片失败");
	}

	@Override
	public void afterFinishUp(String result) {
		Activity context = (Activity) addPhotoContext;
		// RESULT_OK is set without an Intent, so the caller gets only the result code and no data.
		context.setResult(Activity.RESULT_OK);
		context.finish();
	}

	public void updateHeadForPss(String ouId,String img,String childId,String note) {
		LoadDatahandler dataHandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse reponse) {
				CommonTools.showShortToast(addPhotoContext,"添加成功");
			}

			@Override
			public void onFailure(String responseCode, String reason) {
				CommonTools.showShortToast(addPhotoContext,"添加失败");
			}
		};

		RequestParams params = new RequestParams();
		params.add("ouid", ouId);
		params.add("img", img);
		params.add("note",note);
		params.add("childid",childId);
		HttpClientUtil.asyncPost("http://app-server.example:8091/rest/albumSchool/savePhoto", params,
				new GenericResponseHandler(AppManager.getInstance().getMainActivity(), dataHandler, false));

	}

}
