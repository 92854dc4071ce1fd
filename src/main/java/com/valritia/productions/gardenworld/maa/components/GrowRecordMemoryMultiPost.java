/*
 * Uploads a photo for one album-page control, then saves both the note text and the uploaded path
 * as that page's control contents. onPostExecuteSuccess keeps the returned path in urlType and
 * issues two save requests through updateHeadForPss: the note under textctrlid, then the path
 * under ctrlId. afterFinishUp returns those ids, the path and the note to the calling Activity as
 * its result and finishes it.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
 * 添加美好时刻上传图片
 * 
 */
public class GrowRecordMemoryMultiPost extends
		AbstractHttpMultipartPost {

	/**
	 * Must be an Activity, because afterFinishUp casts it and sets the result on it; the save
	 * callbacks also toast with it.
	 */
	private Context addPhotoContext;
	/**
	 * Filled by onPostExecuteSuccess and read by afterFinishUp as the imgUrl extra.
	 */
	private String urlType;

	/**
	 *
	 * @param fileNames
	 *            需要上传的文件路径
	 * @param dataMap
	 *            需要上传的data key-value
	 */
	@SuppressWarnings("unchecked")
	public GrowRecordMemoryMultiPost(ArrayList<String> fileNames, Map<String, String> dataMap,Context addPhotoContext) {
		super(
				fileNames,
				CommonEnumConstants.FileBaseUrlEnum.GROWRECORDPHOTO);
		this.dataMap = dataMap;
		this.addPhotoContext = addPhotoContext;
	}

	@Override
	public void onPostExecuteSuccess(String result) {
		urlType="";
		if (!StringUtils.isEmpty(result)) {
			JSONArray paths =JSON.parseArray(result);
			// Only the last element is kept, so with several uploaded files only the final path is
			// saved.
			for (Object path:paths){
				urlType=(String) path;
			}
			// Both requests share ouid, pageId and mainid and differ only in the control id and
			// the value: the note first, then the image path.
			updateHeadForPss(
					dataMap.get("ouid"),
					dataMap.get("pageId"),
					dataMap.get("textctrlid"),
					dataMap.get("value"),
					dataMap.get("mainid")
			);
			updateHeadForPss(
					dataMap.get("ouid"),
					dataMap.get("pageId"),
					dataMap.get("ctrlId"),
					urlType,
					dataMap.get("mainid")
			);
		}
	}

	@Override
	public void onPostExecutefiled() {
		CommonTools.showShortToast(context,"上传图片失败");
	}

	@Override
	public void afterFinishUp(String result) {
		// This toast uses the inherited context field, because the local Activity named context is
		// declared only on the next line.
		CommonTools.showShortToast(context,"上传图片成功!");
		Activity context = (Activity) addPhotoContext;
		Intent intent = new Intent();
		intent.putExtra("ctrlid", dataMap.get("ctrlId"));
		intent.putExtra("textctrlid", dataMap.get("textctrlid"));
		intent.putExtra("imgUrl", urlType);
		intent.putExtra("imgNote", dataMap.get("value"));
		intent.putExtra("mainid", dataMap.get("mainid"));
		intent.putExtra("pageid",dataMap.get("pageId"));
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}

	// 保存相册页面中某个控件的内容
	public void updateHeadForPss(String ouId,String pageid,String ctrlId,String value,String mainId) {
		LoadDatahandler dataHandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse reponse) {
				// A data content of "1" counts as saved; any other content shows the failure
				// toast.
				if ("1".equals(reponse.getDataContent())){
					CommonTools.showShortToast(addPhotoContext,"添加成功");
				}else {
					CommonTools.showShortToast(addPhotoContext,"添加失败");
				}
			}

			@Override
			public void onFailure(String responseCode, String reason) {
				CommonTools.showShortToast(addPhotoContext,"添加失败");
			}
		};

		RequestParams params = new RequestParams();
		params.add("ouId", ouId);
		params.add("pageId", pageid);
		params.add("ctrlId", ctrlId);
		params.add("value", value);
		params.add("mainid", mainId);
		HttpClientUtil.asyncPost("http://app-server.example:8091/rest/albumSchool/saveContent", params,
				new GenericResponseHandler(AppManager.getInstance().getMainActivity(), dataHandler));

	}

}
